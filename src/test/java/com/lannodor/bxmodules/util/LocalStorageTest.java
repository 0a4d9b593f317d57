/*
 * Tests local persistence: Account saved with a lifetime in seconds and loaded back, how User JSON
 * yields an avatar, and StoreManager file storage. ContextHolder is given the application before
 * each test, so code that needs a Context can find it.
 */
package com.lannodor.bxmodules.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalsaria.data.Account;
import com.jalsaria.data.BxImage;
import com.jalsaria.data.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Before
    public void setUp() {
        ContextHolder.getInstance().set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void localDataExpiresAfterItsSecondsAndNeverWithoutThem() throws Exception {
        Account account = new Account();
        account.setToken("t1");
        // save(1) keeps the account for one second, so after a 1.1 s sleep load() returns null;
        // save(0) means no expiry, so the same sleep still leaves it loadable.
        account.save(1);
        assertEquals("t1", new Account().load().getToken());
        Thread.sleep(1100);
        assertNull(new Account().load());

        account.save(0);
        Thread.sleep(1100);
        assertNotNull(new Account().load());
    }

    @Test
    public void aSavedUserKeepsItsImagesAndAnOldAvatarStringStillReads() {
        BxImage image = new BxImage();
        image.setSquare_180("http://img/7.png");
        User user = new User();
        user.setImage(Collections.singletonList(image));
        Account account = new Account();
        account.setUser(user);
        account.save(0);
        // The avatar is read from the square_180 URL of the user's image list after a save and
        // load.
        assertEquals("http://img/7.png", new Account().load().getUser().getAvater());

        // Older JSON where image is a plain string must still give that string as the avatar, so
        // the Gson set-up accepts both shapes.
        assertEquals("http://img/8.png", GsonProvider.getInstance().fromJson("{\"image\":\"http://img/8.png\"}", User.class).getAvater());
    }

    @Test
    public void storeManagerKeepsWhatWasSaved() {
        // Nothing is stored yet under CITYNAME, so null. The value is saved as a String but read
        // back as byte[], which is decoded with the platform charset.
        assertNull(StoreManager.loadData(RuntimeEnvironment.getApplication(), StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME));
        StoreManager.saveData(RuntimeEnvironment.getApplication(), StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME, "北京");
        byte[] data = (byte[]) StoreManager.loadData(RuntimeEnvironment.getApplication(), StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME);
        assertEquals("北京", new String(data));
    }
}
