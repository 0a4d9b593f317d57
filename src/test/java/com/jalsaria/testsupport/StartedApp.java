package com.jalsaria.testsupport;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.jalsaria.ActivityManager;
import com.jalsaria.data.AccountManager;
import com.jalsaria.trinity.MainActivity;
import com.lannodor.nativePackage.managers.TRIChatManager;

import io.rong.imlib.ImService;
import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.marketplace.MarketplaceApiServer;
import zentara.jalsaria.com.imkit.data.UserChatInfoPref;

/**
 * The app started from its manifest with the API and IM stand-ins, seen from the React Native
 * host's side: its modules and the events that reach JavaScript.
 */
public final class StartedApp {
    public final MarketplaceApiServer api;
    public final ActivityController<MainActivity> controller;
    public final MainActivity main;
    public final ReactInstanceManager host;

    public StartedApp() throws Exception {
        api = TestServers.api();
        // Activities outlive their test here, unlike in the app's process: those an earlier test
        // left in front go to the background first.
        for (int i = 0; i < 20 && ActivityManager.getInstance().getCurActivity() != null; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(ActivityManager.getInstance().getCurActivity());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        host = ((ReactApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager();
        Chat.settle();
    }

    /** Signs out and disconnects, so nothing of this app reaches the next test's. */
    public void close() {
        AccountManager.getInstance().logout();
        RongIMClient.getInstance().disconnect();
    }

    public <T> T module(Class<T> type) {
        return host.getNativeModule(type);
    }

    /** The host's view manager of the given type. */
    public static <T> T viewManager(ReactInstanceManager host, Class<T> type) {
        for (Object manager : host.getViewManagers()) {
            if (type.isInstance(manager)) {
                return type.cast(manager);
            }
        }
        throw new AssertionError("no view manager " + type.getSimpleName());
    }

    /** Signs a registered marketplace user in through TRIChatManager, as JavaScript does. */
    public void signIn(String userId, String name) throws Exception {
        api.registerUser(userId, "user-token-" + userId, name, "http://img/" + userId + ".png");
        module(TRIChatManager.class).setUser(userId, "user-token-" + userId);
        Chat.await(() -> {
            String peer = UserChatInfoPref.getUserChatPeerId(main);
            return peer != null && ImService.get().isConnected(peer);
        });
    }

    /** The data of the events named so that reached JavaScript, oldest first. */
    public List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        for (ReactContext.Event event : host.getCurrentReactContext().getEmittedEvents()) {
            if (event.name.equals(name)) {
                data.add(event.data);
            }
        }
        return data;
    }

    public Object lastEvent(String name) {
        List<Object> data = events(name);
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    /** Starts the activity that from asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Chat.settle();
        return activity;
    }
}
