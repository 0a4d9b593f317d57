/*
 * Singleton facade over the RongIMClient SDK: init registers extra message types and builds two
 * 250-entry caches. The caches load users and groups from local databases and then from the
 * AccountListener's API methods, saving API results with a one-day expiry. connect, enableChat and
 * switchAccount handle connection setup, token retry and account switching, partly on a small
 * thread pool built in the constructor. Incoming messages go to every registered
 * RongMessageHandler and then to the global handler; sendMessage sends image messages through a
 * separate SDK call. Call init before any method that reads context or the caches, and connect
 * before sendMessage, which uses rongIMClient without a null check.
 */
package com.jalsaria.imsdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.data.GroupInfo;
import com.jalsaria.imsdk.db.RongMigration;
import com.jalsaria.imsdk.message.EmoticonMessage;

import de.greenrobot.event.EventBus;

import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HandshakeMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SuspendMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RongIM {
    // Sets the Time Unit to seconds; declared before the instance, whose constructor reads it
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Created eagerly during class initialization, so every getInstance call returns this one
     * object and all fields below are shared by every caller.
     */
    private static final RongIM ourInstance = new RongIM();

    /**
     * Returning true marks the message as handled; onReceived still calls every remaining handler
     * and passes the combined flag to the global handler.
     */
    public interface RongMessageHandler {
        boolean handleMessage(Message message);
    }

    /**
     * Receives every message that reaches onReceived, including null messages and UnknownMessage
     * content (always with handled false), plus connection outcomes and a hook that runs before
     * each send.
     */
    public interface RongGlobalMessageHandler {
        void handleMessage(Message message, boolean handled);

        void onKickedOffline();

        void onConnectSuccess();

        void onConnectError();

        void onPreSendMessage(String targetId, MessageContent message);
    }

    /**
     * Supplies the token, the current account id and remote lookups; the cache loaders and the
     * forced group refresh fall back to it when the database has no record.
     */
    public interface AccountListener {
        void logIn();

        void logOut();

        String getMyAccountId(Context context);

        void merge(Context context, String userId);

        String getToken();

        UserInfo getUserInfoFromApi(Context context, String userId);

        GroupInfo getGroupInfoFromApi(Context context, String groupId);
    }

    public interface ActivityEventHelper {
        void startActivityForResult(Fragment fragment, Intent intent, int requestCode);
    }

    public interface ConversationBehavior {
        void startConversation(Context context, Conversation.ConversationType type, String targetId, Object extra);
    }

    public interface IMClickListener {
        void avatarClick(Context context, Message message);

        void imageMessageClick(Context context, Message message);

        void otherMessageContentClick(Context context, Message message);

        void locationMessageClick(Context context, Message message);

        void voiceMessageClick(Context context, Message message, VoicePlayListener voicePlayListener);

        void messageClickTrack(Context context, Message message);

        void messageViewTrack(Context context, Message message);

        void route(Context context, String uri);
    }

    public interface VoicePlayListener {
        void onPrepare();
        void onProgress(float ratio);
        void onStop();
    }

    /**
     * Returns null until registerIMClickListener has been called.
     */
    public static IMClickListener getImClickListener() {
        return getInstance().imClickListener;
    }

    private AccountListener accountListener;
    private ActivityEventHelper activityEventHelper;

    public ActivityEventHelper getActivityEventHelper() {
        return activityEventHelper;
    }

    public void setActivityEventHelper(ActivityEventHelper activityEventHelper) {
        this.activityEventHelper = activityEventHelper;
    }

    private ConversationBehavior conversationBehavior;
    private IMClickListener imClickListener;
    private RongGlobalMessageHandler globalListener;
    private RongIMClient rongIMClient;
    /**
     * Null until init runs; switchAccount, initMigration, getcurrentPeerId and the forced group
     * refresh read it.
     */
    public Context context;

    public static RongIM getInstance() {
        return ourInstance;
    }

    public boolean isAccountListenerRegistered() {
        return accountListener != null;
    }

    public void setConversationBehavior(ConversationBehavior conversationBehavior) {
        this.conversationBehavior = conversationBehavior;
    }

    public void registerIMClickListener(IMClickListener listener) {
        this.imClickListener = listener;
    }

    public void registerAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    /**
     * The SDK is initialised and the caches are built before the try block, so they exist even if
     * native setup fails. An exception there is printed and swallowed, and any message types after
     * the failing call stay unregistered.
     */
    public void init(Context context) {
        RongIMClient.init(context, RongConfig.APPKEY);
        this.context = context;
        initCache(context);
        try {
            NativeClient.getInstance().init(context, RongConfig.APPKEY, DeviceUtils.getDeviceId(context, RongConfig.APPKEY));
            RongRegister.registerMessageType(LocationMessage.class);
            RongRegister.registerMessageType(HandshakeMessage.class);
            RongRegister.registerMessageType(SuspendMessage.class);
            RongRegister.registerMessageType(RichContentMessage.class);
            RongRegister.registerMessageType(InformationNotificationMessage.class);
            RongRegister.registerMessageType(EmoticonMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        if (rongIMClient != null) {
            rongIMClient.disconnect();
        }
    }

    /**
     * Case-insensitive prefix test: "BX12" and "bx12" give true; null or "" give false.
     */
    public boolean isSystemId(String targetId) {
        return !TextUtils.isEmpty(targetId) && targetId.toLowerCase().startsWith("bx");
    }

    /**
     * Number of seconds in a day (86400); times 1000 gives the milliseconds added to the current
     * time as a database expiry. Because this field is a long, that product is computed in long
     * arithmetic.
     */
    public final long userInfoDbDurant = 60 * 60 * 24;
    public RongCache<String, GroupInfo> groupInfoCache;
    public RongCache<String, UserInfo> userInfoCache;

    /**
     * Each loader reads the database first and calls the account listener only on a miss. An API
     * result is written back with an expiry one day ahead. Any non-null result is put into the
     * cache and posted on EventBus. Both loaders capture init's context argument, not the field.
     */
    private void initCache(final Context context) {
        userInfoCache = new RongCache<String, UserInfo>(250) {
            @Override
            protected UserInfo obtainValue(String key) {
                UserInfo userInfo = UserInfoDBManager.getInstance(context).getUserInfoById(key);
                if (userInfo == null) {
                    if (accountListener != null) {
                        userInfo = accountListener.getUserInfoFromApi(context, key);
                        if (userInfo != null) {
                            // The insert-or-replace call below runs whether or not the id already
                            // existed, and it is the only write that sets the expiry.
                            if (UserInfoDBManager.getInstance(context).hasUserId(key)) {
                                UserInfoDBManager.getInstance(context).updateUserInfos(userInfo);
                            }
                            UserInfoDBManager.getInstance(context).insertOrReplaceUserInfo(userInfo, System.currentTimeMillis() + (1000 * userInfoDbDurant));
                        }
                    }
                }
                // A null key is never stored, even when a lookup returned a value.
                if (key != null && userInfo != null) {
                    userInfoCache.put(key, userInfo);
                    EventBus.getDefault().post(userInfo);
                }
                return userInfo;
            }
        };
        groupInfoCache = new RongCache<String, GroupInfo>(250) {
            @Override
            protected GroupInfo obtainValue(String key) {
                GroupInfo groupInfo = GroupInfoDBManager.getInstance(context).getGroupInfoById(key);
                if (groupInfo == null) {
                    if (accountListener != null) {
                        groupInfo = accountListener.getGroupInfoFromApi(context, key);
                        if (groupInfo != null) {
                            if (GroupInfoDBManager.getInstance(context).hasGroupId(key)) {
                                GroupInfoDBManager.getInstance(context).updateGroupInfos(groupInfo);
                            }
                            GroupInfoDBManager.getInstance(context).insertOrReplaceGroupInfo(groupInfo, (System.currentTimeMillis() + (1000 * userInfoDbDurant)));
                        }
                    }
                }
                if (key != null && groupInfo != null) {
                    groupInfoCache.put(key, groupInfo);
                    EventBus.getDefault().post(groupInfo);
                }
                return groupInfo;
            }
        };
    }

    /**
     * Returns null before init has built the caches or for an empty id. Otherwise it returns
     * whatever the cache yields, which is null when neither the database nor the API knows the
     * user.
     */
    public UserInfo getUserInfoByTargetId(String targetId) {
        if (getInstance().userInfoCache != null) {
            if (!TextUtils.isEmpty(targetId)) {
                return getInstance().userInfoCache.get(targetId);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * With needLatestInfo true, the cache and database reads are skipped and the API is called
     * directly, so accountListener must be registered. A null API result leaves the cache and
     * database unchanged. An existing row is only updated; only a new row gets the one-day expiry.
     */
    public GroupInfo getGroupInfoByTargetId(String targetId, boolean needLatestInfo) {
        GroupInfo groupInfo;
        if (!needLatestInfo) {
            return getGroupInfoByTargetId(targetId);
        } else {
            groupInfo = accountListener.getGroupInfoFromApi(context, targetId);
            if (groupInfo != null) {
                getInstance().groupInfoCache.put(targetId, groupInfo);
                if (GroupInfoDBManager.getInstance(context).hasGroupId(targetId)) {
                    GroupInfoDBManager.getInstance(context).updateGroupInfos(groupInfo);
                } else {
                    GroupInfoDBManager.getInstance(context).insertOrReplaceGroupInfo(groupInfo, (System.currentTimeMillis() + (1000 * userInfoDbDurant)));
                }
            }
        }
        return groupInfo;
    }

    /**
     * Same null rules as getUserInfoByTargetId, applied to the group cache.
     */
    public GroupInfo getGroupInfoByTargetId(String targetId) {

        if (getInstance().groupInfoCache != null) {
            if (!TextUtils.isEmpty(targetId)) {
                return getInstance().groupInfoCache.get(targetId);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void setGlobalListener(RongGlobalMessageHandler listener) {
        globalListener = listener;
    }

    /**
     * Returns null without an account listener, whereas getcurrentPeerId returns "".
     */
    public String getMyAccountId(Context context) {
        return accountListener != null ? accountListener.getMyAccountId(context) : null;
    }

    /**
     * Register, unregister and dispatch all lock this list. A handler must not register or
     * unregister itself from inside handleMessage, because dispatch iterates this same list on the
     * same thread.
     */
    final private List<RongMessageHandler> listeners = new ArrayList<>();

    public void registerMessageListener(RongMessageHandler listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterMessageListener(RongMessageHandler listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Installed as the SDK's receive listener on each connect call.
     */
    private final RongIMClient.OnReceiveMessageListener listener = new RongIMClient.OnReceiveMessageListener() {

        /**
         * 收到消息的处理。
         *
         * @param message 收到的消息实体。
         * @param left    剩余未拉取消息数目。
         * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
         */
        @Override
        public boolean onReceived(Message message, int left) {
            boolean handled = false;

            // Null messages and UnknownMessage content skip the group refresh and handler
            // dispatch, but still reach the global handler with handled false.
            if (message != null && !(message.getContent() instanceof UnknownMessage)) {

                // A "BX:Sysntf" message triggers a blocking API fetch of the target's group info,
                // so the cache and database are refreshed before any handler sees the message.
                if (message.getObjectName().equals("BX:Sysntf")) {
                    getGroupInfoByTargetId(message.getTargetId(), true);
                }

                if (listeners != null) {
                    synchronized (listeners) {
                        for (RongMessageHandler listener : listeners) {
                            // Any one handler returning true sets handled; later handlers are
                            // still called.
                            if (listener.handleMessage(message)) {
                                handled = true;
                            }
                        }
                    }
                }
            }

            if (globalListener != null) {
                globalListener.handleMessage(message, handled);
            }

            // Always true, so, per the Javadoc above, ringtone and notification handling stay with
            // the app whatever the handlers returned.
            return true;
        }
    };

    /**
     * Changed only by the status listener and by switchAccount; connect does nothing while it is
     * CONNECTED.
     */
    private RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
        return status;
    }

    /**
     * Counts consecutive token-incorrect retries. The first bad token makes it 1 and reconnects. A
     * second makes it 2, and the next connect sees 2 > 1, resets it to 0 and returns without
     * connecting. A successful connection also resets it.
     */
    private int retryCount = 0;

    /**
     * Every call that gets past the status check replaces rongIMClient and installs the receive
     * and status listeners again.
     */
    public void connect(final String token) {
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED != status) {
            if (retryCount > 1) {
                retryCount = 0;
                return;
            }
            rongIMClient = RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    retryCount = 0;
                    // logIn is called without a null check, so an account listener must be
                    // registered before a connection succeeds. The token is then posted as a
                    // String event.
                    accountListener.logIn();
                    EventBus.getDefault().post(token);
                    if (globalListener != null) {
                        globalListener.onConnectSuccess();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    // No retry happens here; the global handler is only told of the failure.
                    if (globalListener != null) {
                        globalListener.onConnectError();
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    if (accountListener != null) {
                        accountListener.logOut();
                    }
                    // logOut runs before the token is fetched again in enableChat. The count goes
                    // up first, so the retry that enableChat starts already sees it.
                    retryCount++;
                    enableChat();
                }
            });

            RongIMClient.setOnReceiveMessageListener(listener);

            RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

                @Override
                public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                    // Every status is stored, but only KICKED_OFFLINE_BY_OTHER_CLIENT and
                    // SERVER_INVALID reach the global handler.
                    status = connectionStatus;
                    if (RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == status) {
                        if (globalListener != null) {
                            globalListener.onKickedOffline();
                        }
                    }
                    if (RongIMClient.ConnectionStatusListener.ConnectionStatus.SERVER_INVALID == status) {
                        if (globalListener != null) {
                            globalListener.onConnectError();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the pool. Without an account listener the token stays "". Exceptions from connect
     * are printed and dropped.
     */
    public void enableChat() {
        executeBackground(new Runnable() {
            @Override
            public void run() {
                String token = "";
                if (accountListener != null) {
                    token = accountListener.getToken();
                }
                try {
                    connect(token);
                    Log.d("AccountModule", "connect requested");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Steps run in order on one pool thread: disconnect the old client, log out, fetch a new
     * token, then merge and connect, or disconnect again when the token is null.
     */
    public void switchAccount() {
        executeBackground(new Runnable() {
            @Override
            public void run() {
                if (rongIMClient != null) {
                    rongIMClient.disconnect();
                    // The status listener reports this later, so connect below must not still
                    // see the old account as connected.
                    status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                    // Posts an empty String on the same event type that carries the token when a
                    // connection succeeds.
                    EventBus.getDefault().post("");
                }
                if (accountListener != null) {
                    accountListener.logOut();
                    String token = accountListener.getToken();
                    if (token != null) {
                        accountListener.merge(context, accountListener.getMyAccountId(context));
                        try {
                            // Exceptions from connect are swallowed here without logging, unlike
                            // in enableChat.
                            RongIM.getInstance().connect(token);
                        } catch (Exception e) {
                        }
                    } else {
                        // Does nothing when no client was ever created.
                        disconnect();
                    }
                }
            }
        });
    }

    /**
     * Stores the current account id for RongMigration; it reads the context field, so init must
     * run first.
     */
    public void initMigration() {
        if (accountListener != null) {
            RongMigration.setOldUserId(accountListener.getMyAccountId(context));
        }
    }

    public String getcurrentPeerId() {
        if (accountListener != null) {
            return accountListener.getMyAccountId(context);
        } else {
            return "";
        }
    }

    /**
     * The pre-send hook runs before either send path. For image messages both callbacks are called
     * directly, so neither may be null. onAttached reports the stored message through
     * resultCallback, progress is ignored, and the final outcome goes to callback. Other content
     * is passed to the SDK unchanged.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent msg, final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {

        if (globalListener != null) {
            globalListener.onPreSendMessage(targetId, msg);
        }

        if (msg instanceof ImageMessage) {
            rongIMClient.sendImageMessage(type, targetId, msg, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    resultCallback.onSuccess(message);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess(Message message) {
                    callback.onSuccess(message.getMessageId());
                }

                @Override
                public void onProgress(Message message, int i) {

                }
            });
        } else {
            rongIMClient.sendMessage(type, targetId, msg, null, null, callback, resultCallback);
        }
    }

    /**
     * Does nothing when no ConversationBehavior has been set.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, Object options) {
        if (conversationBehavior != null) {
            conversationBehavior.startConversation(context, type, targetId, options);
        }
    }

// Sets the amount of time an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_TIME = 1;

    // 核心线程池数量，表示能够同时执行的任务数量
    private static final int CORE_POOL_SIZE = 2;

    // 最大线程数量
    private static final int MAXIMUM_POOL_SIZE = 3;

    // 阻塞队列阻塞任务list
    private static final int QUEUE_SIZE = 25;
    // A queue of Runnables for connections
    private final BlockingQueue<Runnable> mWorkQueue;
    // A managed pool of background threads
    private final ThreadPoolExecutor executor;

    /**
     * Runs once, during class initialization. PriorityBlockingQueue is unbounded, so
     * ThreadPoolExecutor never grows past the core size: at most two tasks run at once, the
     * maximum of three is never reached, and the one-second keep-alive never retires the core
     * threads.
     */
    private RongIM() {
        // 阻塞队列初始容量为25
        mWorkQueue = new PriorityBlockingQueue<Runnable>(QUEUE_SIZE);
        // 线程工厂
        ThreadFactory mThreadFactory = new ThreadFactory() {
            // Starts at 1, so threads are named "ConnectTask #1", "ConnectTask #2" and so on.
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "ConnectTask #" + mCount.getAndIncrement());
            }
        };
        // 线程池管理threads数量 最小2 最大3 空闲存活时间1S 任务阻塞队列
        // 线程工厂，起个好听的名字
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mWorkQueue, mThreadFactory);
    }

    /**
     * A null runnable is ignored silently. Others are wrapped in a PriorityRunnable that delegates
     * run, because that type is what the pool's queue holds. Tasks from enableChat and
     * switchAccount can therefore run concurrently on the two threads.
     */
    public void executeBackground(final Runnable runnable) {
        if (runnable != null) {
            PriorityRunnable priorityRunnable = new PriorityRunnable() {
                public void run() {
                    runnable.run();
                }
            };
            executor.execute(priorityRunnable);
        }
    }
}
