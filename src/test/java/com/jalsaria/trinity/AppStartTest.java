/*
 * Checks what the app sets up on its own at start, before any test support runs. Robolectric
 * builds the application named in the manifest, which is expected to register itself in
 * ContextHolder and create the BXNetworkCache instance. A MainActivity driven through setup() is
 * then expected to become both ActivityManager's current activity and the React context's current
 * activity. Its host must also offer a native module named "TRIRouter".
 */
package com.jalsaria.trinity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.jalsaria.ActivityManager;
import com.lannodor.bxmodules.network.client.BXNetworkCache;
import com.lannodor.bxmodules.util.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromTheManifestAndHandsTheHostItsModules() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // No test code sets ContextHolder here, since TestServers is not used, so only the
        // application's own start can have stored it.
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.getInstance().get());
        assertNotNull(BXNetworkCache.getInstance());

        // setup() runs the activity through create, start and resume, and the current-activity
        // checks below depend on that.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, ActivityManager.getInstance().getCurActivity());
        ReactInstanceManager host = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        assertSame(activity, host.getCurrentReactContext().getCurrentActivity());
        List<String> names = new ArrayList<>();
        // The names are collected so that a failing check prints the whole list through
        // names.toString().
        for (NativeModule module : host.getNativeModules()) {
            names.add(module.getName());
        }
        assertTrue(names.toString(), names.contains("TRIRouter"));
        assertNotNull(activity.getLocalActivityManager());
    }
}
