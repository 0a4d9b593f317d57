/*
 * Robolectric tests of the IM glue layer. They cover how MessageStyleConfig picks a style and a
 * view type from a message's content and conversation, and how RongCache evicts entries and
 * obtains them again. They also check that stored user and group info expires but stays known, and
 * how often connect is retried with a refused token. The config, database managers and RongIM are
 * singletons shared with the running test application.
 */
package com.jalsaria.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.jalsaria.data.GroupInfo;
import com.jalsaria.testsupport.Chat;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HandshakeMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.chat.InvisibleStyle;
import zentara.jalsaria.com.imkit.chat.MessageStyleConfig;
import zentara.jalsaria.com.imkit.chat.NotifyMessageStyle;
import zentara.jalsaria.com.imkit.chat.TextMessageStyle;
import zentara.jalsaria.com.imkit.chat.UnKnownStyle;
import zentara.jalsaria.com.imkit.data.AdMessageStyle;
import com.jalsaria.trinity.im.messageStyle.SystemMessageStyle;

@RunWith(RobolectricTestRunner.class)
public class ImGlueTest {

    /**
     * A notification subtype that has no style of its own, used to reach the fallback for
     * notification subclasses.
     */
    static class OtherNotification extends NotificationMessage {
        @Override
        public byte[] encode() {
            return new byte[0];
        }
    }

    @Test
    public void styleFollowsTheContentTypeOrTheAppsConditionWithFallbacks() {
        MessageStyleConfig config = MessageStyleConfig.getInstance();
        // When the content type alone decides the style, a null Message is accepted.
        assertEquals(TextMessageStyle.class, config.getStyledViewByMessageContent(TextMessage.obtain("x"), null).getClass());
        assertEquals(NotifyMessageStyle.class,
                config.getStyledViewByMessageContent(InformationNotificationMessage.obtain("x"), null).getClass());
        assertEquals(UnKnownStyle.class, config.getStyledViewByMessageContent(new UnknownMessage(new byte[0]), null).getClass());
        assertEquals(UnKnownStyle.class, config.getStyledViewByMessageContent(new HandshakeMessage(new byte[0]), null).getClass());
        // Notification subtypes without a style become invisible. Unknown and handshake content,
        // and null content, get the unknown style.
        assertEquals(InvisibleStyle.class, config.getStyledViewByMessageContent(new OtherNotification(), null).getClass());
        assertEquals(UnKnownStyle.class, config.getStyledViewByMessageContent(null, null).getClass());

        RichContentMessage card = RichContentMessage.obtain("标题", "内容", null);
        // The same card content is styled by the Message's conversation: the system peer's id
        // gives the system style and an ordinary user id gives the ad style.
        assertEquals("a system peer's card", SystemMessageStyle.class,
                config.getStyledViewByMessageContent(card, Message.obtain("bx_notice", null, card)).getClass());
        assertEquals(AdMessageStyle.class, config.getStyledViewByMessageContent(card, Message.obtain("u2_1", null, card)).getClass());

        Message other = Message.obtain("u1_1", null, new OtherNotification());
        Message handshake = Message.obtain("u1_1", null, new HandshakeMessage(new byte[0]));
        // The invisible notification and a null message both map to view type 0, and the handshake
        // maps to 1.
        assertEquals(0, config.getViewType(other));
        assertEquals(1, config.getViewType(handshake));
        assertEquals(0, config.getViewType(null));
    }

    @Test
    public void cacheEvictsTheLeastRecentlyUsedAndObtainsItAgain() {
        final List<String> obtained = new ArrayList<>();
        // The capacity is 2. On a miss, obtainValue is called, and it must call put itself for the
        // value to be cached.
        RongCache<String, String> cache = new RongCache<String, String>(2) {
            @Override
            protected String obtainValue(String key) {
                obtained.add(key);
                put(key, key.toUpperCase());
                return key.toUpperCase();
            }
        };
        assertEquals("A", cache.get("a"));
        cache.get("b");
        cache.get("a");
        cache.get("c");
        assertEquals("A", cache.get("a"));
        cache.get("b");
        // Trace: a and b miss. The hit on a makes it the most recent, so c evicts b. a is then
        // still a hit, and b misses and is obtained again.
        assertEquals("[a, b, c, b]", obtained.toString());
    }

    @Test
    public void storedInfoExpiresButStaysKnown() {
        UserInfoDBManager users = UserInfoDBManager.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // The second argument is an expiry time in milliseconds. This entry expires a minute from
        // now and the next one has already expired.
        users.insertOrReplaceUserInfo(new UserInfo("u5_1", "甲", Uri.parse("http://img/5.png")), now + 60000);
        users.insertOrReplaceUserInfo(new UserInfo("u6_1", "乙", null), now - 1);
        assertEquals("http://img/5.png", users.getUserInfoById("u5_1").getPortraitUri().toString());
        // An expired entry is not returned, yet hasUserId still reports it, so callers can tell
        // expired from never stored.
        assertNull(users.getUserInfoById("u6_1"));
        assertTrue(users.hasUserId("u6_1"));
        assertFalse(users.hasUserId("u7_1"));
        users.updateUserInfos(new UserInfo("u5_1", "甲'", null));
        // updateUserInfos changes the name, and the entry stays readable afterwards.
        assertEquals("甲'", users.getUserInfoById("u5_1").getName());

        GroupInfoDBManager groups = GroupInfoDBManager.getInstance(RuntimeEnvironment.getApplication());
        groups.insertOrReplaceGroupInfo(new GroupInfo("g1", "车友群", null), now - 1);
        assertNull(groups.getGroupInfoById("g1"));
        // Storing the group again with a future expiry makes it readable again.
        groups.insertOrReplaceGroupInfo(new GroupInfo("g1", "车友群", null), now + 60000);
        assertEquals("车友群", groups.getGroupInfoById("g1").getName());
    }

    @Test
    public void aRefusedTokenIsTriedTwiceThenGivenUp() throws Exception {
        Chat.settle();
        RongIM.getInstance().init(RuntimeEnvironment.getApplication());
        Chat.Account account = new Chat.Account("u4_" + System.nanoTime());
        // A token the server never issued, so every connect with it is refused.
        account.token = "not-issued";
        RongIM.getInstance().registerAccountListener(account);
        // The client is disconnected first, so connect starts from a disconnected state.
        RongIMClient.getInstance().disconnect();
        Chat.settle();
        RongIM.getInstance().connect(account.token);
        Chat.settle();
        // Two log-outs mean two attempts were made before the chain gave up.
        assertEquals(2, account.logOuts);

        account.logOuts = 0;
        // A new connect call starts its own chain with its own two attempts, so the count from the
        // first chain does not carry over.
        RongIM.getInstance().connect(account.token);
        Chat.settle();
        assertEquals("a new chain starts fresh", 2, account.logOuts);
    }
}
