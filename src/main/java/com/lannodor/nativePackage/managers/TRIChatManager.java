/*
 * React Native module that gives JavaScript the chat account and unread-count operations. setUser
 * and logOut first update the shared AccountManager singleton and only then notify the injected
 * AccountChangeListener, so the listener runs after the account state has changed.
 * notifyChatViewRefresh and getUnreadMessagesCount return nothing to the caller; both end in
 * Utils.getAndSendIMUnreadCount. getConstants publishes the unread-count event name from
 * RongMessageUtil.
 */
package com.lannodor.nativePackage.managers;

import android.support.annotation.NonNull;

import com.jalsaria.data.Account;
import com.jalsaria.data.AccountManager;
import com.jalsaria.data.User;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lannodor.Utils;
import com.lannodor.nativePackage.AccountChangeListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import zentara.jalsaria.com.imkit.fragment.ConversationListFragment;
import zentara.jalsaria.com.imkit.utils.RongMessageUtil;

public class TRIChatManager extends ReactContextBaseJavaModule {
    /**
     * Required at construction and called after each accepted account change.
     */
    private AccountChangeListener listener;
    public TRIChatManager(ReactApplicationContext reactContext, @NonNull AccountChangeListener listener) {
        super(reactContext);
        this.listener = listener;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, so callers depend on it.
        return "TRIChatManager";
    }


    @Override
    public Map<String, Object> getConstants() {
        Map<String,Object> constants = new HashMap<>();
        constants.put("UnreadMessagesCountDidChangeEventName", RongMessageUtil.EVENT_UNREAD_COUNT);
        return constants;
    }

    @ReactMethod
    public void notifyChatViewRefresh() {
        EventBus.getDefault().post(new ConversationListFragment.EventRefresh());
        // Posts the refresh to the conversation list through the default EventBus first, then
        // requests the unread count.
        Utils.getAndSendIMUnreadCount();
    }

    @ReactMethod
    public void getUnreadMessagesCount() {
        Utils.getAndSendIMUnreadCount();
    }

    @ReactMethod
    public void setUser(String userID, String userToken) {
        // If either argument is null, nothing changes and the listener is not told, so a partial
        // login is ignored silently.
        if (userID != null && userToken != null) {
            User user = new User();
            user.setId(userID);
            Account account = new Account();
            account.setUser(user);
            account.setToken(userToken);
            // The account is installed before listener.login() runs, so the listener can already
            // read it.
            AccountManager.getInstance().setCurrentAccount(account);
            listener.login();
        }
    }

    @ReactMethod
    public void logOut() {
        // The account is cleared before listener.logout(), in the same order that setUser uses.
        AccountManager.getInstance().logout();
        listener.logout();
    }
}
