/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): the client. It
 * connects to the in-process ImService with a token, sends and receives through it, and reads the
 * connected user's conversations, history, unread counts and blacklist from it. Callbacks come on
 * the main thread
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * One shared client's userId decides every call: connect sets it, and disconnect or kickedOff
 * clears it. Sends and reads capture it on the calling thread, then answer on the main looper.
 */
public class RongIMClient {
    public enum ErrorCode {
        NOT_CONNECTED, REJECTED_BY_BLACKLIST, UNKNOWN
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class GetBlacklistCallback {
        public abstract void onSuccess(String[] userIds);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private volatile String userId;

    /**
     * The context and app key are ignored here; only the four built-in message types are
     * registered. The real SDK starts its service with the app key.
     */
    public static void init(Context context, String appKey) {
        NativeClient client = NativeClient.getInstance();
        client.registerMessageType(TextMessage.class);
        client.registerMessageType(ImageMessage.class);
        client.registerMessageType(VoiceMessage.class);
        client.registerMessageType(ContactNotificationMessage.class);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        NativeClient.getInstance().registerMessageType(type);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Connects as the token's user; a token the service did not issue is refused through the
     * callback, and a missing one at once.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("token is empty");
        }
        final String user = ImService.get().userForToken(token);
        if (user == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return instance;
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        instance.userId = user;
        ImService.get().connect(user, instance);
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(user);
            }
        });
        return instance;
    }

    private static void status(final ConnectionStatusListener.ConnectionStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onChanged(status);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        main.post(runnable);
    }

    public void disconnect() {
        String user = userId;
        userId = null;
        if (user != null) {
            ImService.get().disconnect(user, this);
            status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    void kickedOff() {
        userId = null;
        status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    void received(final Message message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (receiveListener != null) {
                    // The count of messages still to come is always 0 here, whereas the real SDK
                    // passes how many messages remain in a batch being delivered.
                    receiveListener.onReceived(message, 0);
                }
            }
        });
    }

    /**
     * Here pushContent and pushData are ignored; the real SDK uses them as the push notification
     * text and data for offline receivers.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback,
                            final ResultCallback<Message> resultCallback) {
        final String user = userId;
        final ErrorCode refused = refusal(user, targetId);
        if (refused != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(refused);
                }
            });
            return;
        }
        final Message sent = ImService.copy(ImService.get().send(user, type, targetId, content));
        final boolean failed = sent.getSentStatus() == Message.SentStatus.FAILED;
        post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onSuccess(sent);
                }
                if (failed) {
                    callback.onError(ErrorCode.REJECTED_BY_BLACKLIST);
                } else {
                    callback.onSuccess(sent.getMessageId());
                }
            }
        });
    }

    /** Sends an image; the service keeps it where it is, so its remote address is its local one. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        final ImageMessage image = (ImageMessage) content;
        final Message attached = new Message();
        attached.setConversationType(type);
        attached.setTargetId(targetId);
        attached.setSenderUserId(userId);
        attached.setMessageDirection(Message.MessageDirection.SEND);
        attached.setSentStatus(Message.SentStatus.SENDING);
        attached.setSentTime(System.currentTimeMillis());
        attached.setContent(image);
        final String user = userId;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAttached(attached);
                ErrorCode refused = refusal(user, attached.getTargetId());
                if (refused != null) {
                    attached.setSentStatus(Message.SentStatus.FAILED);
                    callback.onError(attached, refused);
                    return;
                }
                // Nothing is uploaded, and progress is reported once, at 100. The real SDK uploads
                // the image to the server, sets the returned address, and reports progress as the
                // upload goes.
                image.setRemoteUri(image.getLocalUri());
                callback.onProgress(attached, 100);
                Message sent = ImService.copy(ImService.get().send(user, attached.getConversationType(), attached.getTargetId(), image));
                if (sent.getSentStatus() == Message.SentStatus.FAILED) {
                    callback.onError(sent, ErrorCode.REJECTED_BY_BLACKLIST);
                } else {
                    callback.onSuccess(sent);
                }
            }
        });
    }

    /** Why a send is refused before the service takes it: no connection or no receiver; else null. */
    private static ErrorCode refusal(String user, String targetId) {
        if (user == null) {
            return ErrorCode.NOT_CONNECTED;
        }
        return targetId == null || targetId.isEmpty() ? ErrorCode.UNKNOWN : null;
    }

    private <T> void answer(final ResultCallback<T> callback, final Query<T> query) {
        final String user = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(query.run(user));
                }
            }
        });
    }

    private interface Query<T> {
        T run(String user);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        answer(callback, user -> ImService.get().conversations(user));
    }

    public void removeConversation(final Conversation.ConversationType type, final String targetId, ResultCallback<Boolean> callback) {
        answer(callback, user -> ImService.get().removeConversation(user, type, targetId));
    }

    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, final int oldestMessageId,
                                   final int count, ResultCallback<List<Message>> callback) {
        answer(callback, user -> ImService.get().history(user, type, targetId, oldestMessageId, count));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        answer(callback, user -> ImService.get().totalUnread(user));
    }

    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId, ResultCallback<Boolean> callback) {
        answer(callback, user -> {
            ImService.get().clearUnread(user, type, targetId);
            return true;
        });
    }

    public void setMessageReceivedStatus(final int messageId, final Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        answer(callback, user -> ImService.get().setReceivedStatus(user, messageId, status));
    }

    public void getBlacklist(final GetBlacklistCallback callback) {
        final String user = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(ImService.get().blacklist(user));
                }
            }
        });
    }
}
