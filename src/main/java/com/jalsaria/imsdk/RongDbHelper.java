/*
 * A singleton with no state whose methods pass their arguments unchanged to
 * RongIMClient.getInstance(), fetched again on each call. Results reach callers only through the
 * callbacks they pass, except in updateMessageReceivedStatus, which hands in IGNORE and so drops
 * both success and error.
 */
package com.jalsaria.imsdk;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * The connected user's local chat data, read and changed through the IM client.
 */
public class RongDbHelper {
    private static final RongDbHelper instance = new RongDbHelper();
    /**
     * One shared callback that does nothing in either branch, for calls whose outcome no caller
     * receives.
     */
    private static final RongIMClient.ResultCallback<Boolean> IGNORE = new RongIMClient.ResultCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
    };

    public static RongDbHelper getInstance() {
        return instance;
    }

    /**
     * Looked up on each call rather than kept in a field, so calls reach whatever client instance
     * the SDK holds at that moment.
     */
    private static RongIMClient client() {
        return RongIMClient.getInstance();
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        client().getConversationList(callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        client().removeConversation(type, targetId, callback);
    }

    public void getBlackList(RongIMClient.GetBlacklistCallback callback) {
        client().getBlacklist(callback);
    }

    public void updateMessageReceivedStatus(int messageId, Message.ReceivedStatus status) {
        // Errors from this call reach IGNORE and are dropped, so callers cannot learn whether the
        // status was stored.
        client().setMessageReceivedStatus(messageId, status, IGNORE);
    }

    /**
     * Up to count messages before oldestMessageId (-1 for the newest), newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   RongIMClient.ResultCallback<List<Message>> callback) {
        // Arguments go to the client in the same order they arrive here.
        client().getHistoryMessages(type, targetId, oldestMessageId, count, callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        client().getTotalUnreadCount(callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        client().clearMessagesUnreadStatus(type, targetId, callback);
    }
}
