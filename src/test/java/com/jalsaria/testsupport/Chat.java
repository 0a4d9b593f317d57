package com.jalsaria.testsupport;

import android.content.Context;

import com.jalsaria.data.GroupInfo;
import com.jalsaria.imsdk.RongIM;

import io.rong.imlib.ImService;
import io.rong.imlib.model.UserInfo;

import org.robolectric.shadows.ShadowLooper;

/**
 * Signs the app's IM client in as a chat peer, for tests of the chat screens before the app's own
 * account wiring.
 */
public final class Chat {

    public static class Account implements RongIM.AccountListener {
        public final String peerId;
        public String token;
        public int logOuts;

        public Account(String peerId) {
            this.peerId = peerId;
            this.token = ImService.get().tokenFor(peerId);
        }

        @Override
        public void logIn() {
        }

        @Override
        public void logOut() {
            logOuts++;
        }

        @Override
        public String getMyAccountId(Context context) {
            return peerId;
        }

        @Override
        public void merge(Context context, String userId) {
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public UserInfo getUserInfoFromApi(Context context, String userId) {
            return null;
        }

        @Override
        public GroupInfo getGroupInfoFromApi(Context context, String groupId) {
            return null;
        }
    }

    public static Account signIn(Context app, String peerId) throws Exception {
        TestServers.api();
        settle();
        RongIM.getInstance().init(app);
        Account account = new Account(peerId);
        RongIM.getInstance().registerAccountListener(account);
        RongIM.getInstance().switchAccount();
        await(() -> ImService.get().isConnected(peerId));
        return account;
    }

    /** Lets background work and the main thread run until the condition holds (at most 10 s). */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        settle();
    }

    /** Lets background work and the main thread run until both are quiet. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }
}
