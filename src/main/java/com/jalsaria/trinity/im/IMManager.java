/*
 * Connects the chat layer to the app at startup and supplies every callback the chat SDK asks for.
 * Route schemes are registered in every process, while the IM client and all listeners are set up
 * only in the main process. Taps and conversation starts become route URIs, which are mostly
 * handed to sendRouteEvent. Incoming messages go through one global handler: it records a tracking
 * event, may post a system notification once the sender's name is known, and refreshes the unread
 * count. The account listener gives the SDK its token, own peer id and profile lookups, and it
 * calls ApiChat with blocking execute calls where it must return a value.
 */
package com.jalsaria.trinity.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalsaria.ActivityManager;
import com.jalsaria.activity.MyLocationActivity;
import com.jalsaria.bundle.CommonBundle;
import com.jalsaria.bxwidget.dialog.CommonDlg;
import com.jalsaria.bxwidget.dialog.DialogAction;
import com.jalsaria.data.AccountManager;
import com.jalsaria.data.Ad;
import com.jalsaria.data.ChatFriend;
import com.jalsaria.data.ChatMessageAction;
import com.jalsaria.data.ClickAction;
import com.jalsaria.data.GroupInfo;
import com.jalsaria.imsdk.RongDbHelper;
import com.jalsaria.imsdk.RongIM;
import com.jalsaria.imsdk.RongRegister;
import com.jalsaria.imsdk.db.RongMigration;
import com.jalsaria.network.ErrorInfo;
import com.jalsaria.network.Response;
import com.jalsaria.network.internal.Callback;
import com.jalsaria.schema.BaiduMapActivityParser;
import com.jalsaria.schema.SchemaUtil;
import com.jalsaria.schema.SimpleSchemaParser;
import com.jalsaria.trinity.im.messageStyle.SystemMessageStyle;
import com.jalsaria.trinity.notification.Notification;
import com.jalsaria.trinity.notification.NotificationIds;
import com.jalsaria.trinity.notification.PushProtocol;
import com.facebook.react.TRIReactActivity;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lannodor.bxmodules.network.api.ApiChat;
import com.lannodor.bxmodules.router.Router;
import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;
import com.lannodor.bxmodules.util.ContextHolder;
import com.lannodor.bxmodules.util.DeviceUtil;
import com.lannodor.bxmodules.util.GsonProvider;
import com.lannodor.bxmodules.util.Utils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.UUID;

import zentara.jalsaria.com.imkit.RongContext;
import zentara.jalsaria.com.imkit.chat.MessageStyle;
import zentara.jalsaria.com.imkit.chat.MessageStyleConfig;
import zentara.jalsaria.com.imkit.chatTool.ToolCameraExtra;
import zentara.jalsaria.com.imkit.chatTool.ToolPhotoExtra;
import zentara.jalsaria.com.imkit.chatTool.ToolPositionExtra;
import zentara.jalsaria.com.imkit.data.AdMessageStyle;
import zentara.jalsaria.com.imkit.data.FakeAdMessage;
import zentara.jalsaria.com.imkit.data.FakeAdMessageStyle;
import zentara.jalsaria.com.imkit.data.UserChatInfoPref;
import zentara.jalsaria.com.imkit.schemeParser.ConversationFragmentParser;
import zentara.jalsaria.com.imkit.schemeParser.ConversationListFragmentParser;
import zentara.jalsaria.com.imkit.utils.MessageUtil;
import zentara.jalsaria.com.imkit.utils.RongMessageUtil;
import zentara.jalsaria.com.imkit.voice.VoiceHandler;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Has only static members. The one piece of state shared by the listeners is the application
 * context captured by initChat.
 */
public class IMManager {
    public static void initChat(final Context app) {
        // 初始化Router组件
        Router.setScheme("trinity");
        Router.register("CHAT_LIST", new ConversationListFragmentParser());
        Router.register("CHAT", new ConversationFragmentParser());
        Router.register("pick_location", new SimpleSchemaParser(MyLocationActivity.class));
        Router.register("map", new BaiduMapActivityParser());
        // The main process is the one whose process name equals the package name. Any other
        // process registers only the routes above.
        if (app.getPackageName().equals(Utils.getCurProcessName(app))) {
            RongIM.getInstance().init(app);
            registerMessageExtra();
        }

        // 以下UI组件和监听只在主进程中初始化
        if (!app.getPackageName().equals(Utils.getCurProcessName(app))) {
            // Everything after this return runs only in the main process, so the UI tools and
            // listeners are never installed elsewhere.
            return;
        }
        initButtonPanel();
        registerActivityEventHelper();
        RongIM.getInstance().registerIMClickListener(new RongIM.IMClickListener() {
            /**
             * 头像点击跳转个人广告列表
             */
            @Override
            public void avatarClick(Context context, Message msg) {
                String currentUserId = AccountManager.getInstance().getCurrentUserId();
                String imUserId = msg.getSenderUserId();
                UserInfo user = RongIM.getInstance().getUserInfoByTargetId(msg.getTargetId());

                // Opens the profile only when the target's user info is cached, the sender id
                // starts with "u", and the sender is not the current user. Example: sender
                // "u123_x" with current user "u123" does nothing, but with current user "u9" it
                // opens the profile.
                if (user != null
                        && imUserId.startsWith("u")
                        && (TextUtils.isEmpty(currentUserId) || !imUserId.startsWith(currentUserId))) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Keeps the part before the first underscore, so "u123_x" becomes "u123". An
                    // id with no underscore is kept whole.
                    map.put("user_id", imUserId.split("_")[0]);
                    map.put("user_nick", user.getName());
                    if (user.getPortraitUri() != null) {
                        map.put("user_image", user.getPortraitUri().toString());
                    }

                    Router.action(context, CommonBundle.getUserAdFragmentUri(map));
                }
            }

            /**
             * send event when chat message view
             */
            @Override
            public void messageViewTrack(Context context, Message data) {
                MessageContent msg = data.getContent();
                ChatMessageAction action =
                        ChatMessageAction.parse(RongMessageUtil.getMessageExtra(msg));
                // An event is sent only when the message extra carries a non-empty onRead map.
                // That map becomes the event payload.
                if (action != null && action.getTrack() != null
                        && action.getTrack().getOnRead() != null
                        && !action.getTrack().getOnRead().isEmpty()) {
                    Tracker.getInstance().event(TrackConfig.TrackMobile.BxEvent.VIEW_CHAT_MSG).append(action.getTrack().getOnRead())
                            .end();
                }
            }

            /**
             * send event when chat message clicked
             */
            @Override
            public void messageClickTrack(Context context, Message data) {
                MessageContent msg = data.getContent();
                ChatMessageAction action =
                        ChatMessageAction.parse(RongMessageUtil.getMessageExtra(msg));
                // Same rule as messageViewTrack, but it uses the onClick map and the click event.
                if (action != null && action.getTrack() != null
                        && action.getTrack().getOnClick() != null
                        && !action.getTrack().getOnClick().isEmpty()) {
                    Tracker.getInstance().event(TrackConfig.TrackMobile.BxEvent.CLICK_CHAT_MSG).append(action.getTrack().getOnClick())
                            .end();
                }
            }

            /**
             * 其他消息内容点击
             */
            @Override
            public void otherMessageContentClick(final Context context, final Message data) {
                MessageContent msg = data.getContent();
                final ChatMessageAction action =
                        ChatMessageAction.parse(RongMessageUtil.getMessageExtra(msg));
                // A message whose extra does not parse into an action does nothing when tapped.
                if (action != null) {
                    // 用本地保存的会话信息替换targetId
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ClickAction clickAction = action.getClick();
                            if(clickAction == null
                                    || clickAction.getArgs() == null){
                                // There must be a click action with arguments before anything can
                                // be rewritten.
                                return;
                            }
                            // String.valueOf turns a missing key into the text "null", which is
                            // then passed to the lookup as it is.
                            String toPeerId = String.valueOf(clickAction.getArgs().get("toPeerId"));
                            String adId = String.valueOf(clickAction.getArgs().get("adId"));
                            UserChatInfoPref.ChatInfo info = UserChatInfoPref.getChatInfo(adId, toPeerId);
                            // The peer id is replaced with the locally stored conversation target,
                            // and the type is forced to GROUP whatever it was before. The
                            // rewritten action is then turned back into a URI and routed.
                            action.getClick().getArgs().put("toPeerId", info.targetId);
                            action.getClick().getArgs().remove("type");
                            action.getClick().getArgs().put("type", "GROUP");
                            route(context, SchemaUtil.makeUri(action.getClick()).toString());
                        }
                    });
                }

            }

            /**
             * 图片消息点击，查看大图
             */
            @Override
            public void imageMessageClick(Context context, Message msg) {
                // The cast relies on this callback being used only for image messages.
                ImageMessage img = (ImageMessage) msg.getContent();

                // The local copy is preferred and the remote URI is the fallback. A toast is shown
                // only when both are null or empty.
                String imageUri = img.getLocalUri() == null ? null : img.getLocalUri().toString();
                if (TextUtils.isEmpty(imageUri)) {
                    imageUri = img.getRemoteUri() == null ? null : img.getRemoteUri().toString();
                }
                if (TextUtils.isEmpty(imageUri)) {
                    Toast.makeText(context, "未知错误，未能获取到原图信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                route(context, CommonBundle.getTrinityBigGalleryUri(imageUri).toString());
            }

            /**
             * 位置消息点击，跳转百度地图页面
             */
            @Override
            public void locationMessageClick(Context context, Message msg) {
                LocationMessage locationMessage = (LocationMessage) msg.getContent();
                // Latitude and longitude are boxed through Double.valueOf before being passed to
                // build the map URI.
                Router.action(context, CommonBundle.getBaiduMapUri(
                        Double.valueOf(locationMessage.getLat()), Double
                                .valueOf(locationMessage.getLng()),
                        locationMessage.getPoi()));
            }

            /**
             * 语音消息点击，播放或停止语音
             */
            @Override
            public void voiceMessageClick(final Context context, Message data,
                                          final RongIM.VoicePlayListener voicePlayListener) {
                MessageContent msg = data.getContent();
                // The first tap marks the voice message as listened and writes that status to the
                // database by message id. Later taps skip this.
                if (data.getReceivedStatus() != null
                        && !data.getReceivedStatus().isListened()) {
                    data.getReceivedStatus().setListened();
                    RongDbHelper.getInstance().updateMessageReceivedStatus(
                            data.getMessageId(), data.getReceivedStatus());
                }
                Uri voice = ((VoiceMessage) msg).getUri();
                if (voice != null) {
                    VoiceHandler handler = VoiceHandler.getInstance();
                    // Tapping the clip that is playing stops it. Tapping a different clip stops
                    // the current one first, so only one clip plays at a time.
                    if (voice.equals(handler.getCurrentPlayingUri())) {
                        handler.stop();
                    } else {
                        handler.stop();
                        // Only prepare and stop are passed on to the SDK's listener. Progress
                        // updates are dropped.
                        handler.play(context, voice, new VoiceHandler.OnPlayListener() {
                            @Override
                            public void onPrepare(MediaPlayer mp) {
                                voicePlayListener.onPrepare();
                            }

                            @Override
                            public void onProgress(float percent) {
                            }

                            @Override
                            public void onStop(MediaPlayer mp) {
                                voicePlayListener.onStop();
                            }
                        });
                    }
                }
            }

            @Override
            public void route(Context context, String uri) {
                // Every route from this click listener is sent as a route event carrying the URI
                // string, not started directly.
                com.lannodor.Utils.sendRouteEvent(uri);
            }
        });
        // Called for each incoming message. It handles tracking, notification and the unread
        // count, in that order.
        RongIM.getInstance().setGlobalListener(new RongIM.RongGlobalMessageHandler() {
            @Override
            public void handleMessage(Message msg, boolean hasRenderStyle) {
                if (msg == null || msg.getContent() == null) {
                    return;
                }

                ChatMessageAction action =
                        ChatMessageAction.parse(RongMessageUtil.getMessageExtra(msg.getContent()));
                // If the sender put an onReceive map in the message extra, that map is the whole
                // event payload. Otherwise the event gets the message type, sender id and target
                // id.
                if (action != null && action.getTrack() != null
                        && action.getTrack().getOnReceive() != null
                        && !action.getTrack().getOnReceive().isEmpty()) {
                    Tracker.getInstance().event(TrackConfig.TrackMobile.BxEvent.CHAT_MESSAGE_RECEIVED)
                            .append(action.getTrack().getOnReceive()).end();
                } else {
                    // 接收消息事件
                    Tracker.getInstance().event(TrackConfig.TrackMobile.BxEvent.CHAT_MESSAGE_RECEIVED)
                            .append(TrackConfig.TrackMobile.Key.CHAT_SEND_TYPE, RongMessageUtil.getMessageType(msg.getContent()))
                            .append(TrackConfig.TrackMobile.Key.MY_ID, msg.getSenderUserId())
                            .append(TrackConfig.TrackMobile.Key.OTHER_ID, msg.getTargetId()).end();
                }

                // Messages that have a render style skip the notification path but still refresh
                // the unread count below.
                if (!hasRenderStyle) {
                    // Only private and group conversations can post notifications. Any other type
                    // returns here and skips the unread refresh as well.
                    if (Conversation.ConversationType.PRIVATE != msg.getConversationType() && Conversation.ConversationType.GROUP != msg.getConversationType()) {
                        return;
                    }
                    // 此条消息需要忽略添加提醒、更新未读数
                    if (RongMessageUtil.isIgnoreNotifyTypeMessage(msg.getContent())) {
                        return;
                    }

                    // 根据设置决定是否添加消息通知推送
                    SharedPreferences pref = app.getSharedPreferences("chat_notify", Context.MODE_PRIVATE);
                    // The setting defaults to true, so notifications stop only after "chat_notify"
                    // has been saved as false.
                    if (pref != null && !pref.getBoolean("chat_notify", true)) {
                        return;
                    }

                    if (Conversation.ConversationType.PRIVATE == msg.getConversationType()) {
                        handlePrivateChatNotifiaction(msg);
                    } else {
                        handleGroupChatNotifiaction(msg);

                    }
                }
                // Reached when the message has a render style or after a notification path has
                // started. The early returns above skip this refresh.
                updateTotalUnreadCount();
            }

            private void updateTotalUnreadCount() {
                com.lannodor.Utils.getAndSendIMUnreadCount();
            }

            private void handleGroupChatNotifiaction(final Message msg) {
                Context context = ContextHolder.getInstance().get();
                // Messages whose sender is the user's own chat peer id never cause a notification.
                if (!msg.getSenderUserId().equals(UserChatInfoPref.getUserChatPeerId(context))) {
                    GroupInfo group = RongIM.getInstance().getGroupInfoByTargetId(msg.getTargetId());
                    if (group == null) {
                        // The group is not cached, so its name is fetched asynchronously and the
                        // notification is posted from the callback. A failed fetch still posts
                        // one, with the fallback name.
                        ApiChat.getGroupInfo(msg.getTargetId()).enqueue(new Callback<GroupInfo>() {
                            @Override
                            public void success(@NonNull GroupInfo result) {
                                String userName = result.getName();
                                if (TextUtils.isEmpty(userName)) {
                                    userName = "未知用户";
                                }
                                // The title is the name plus a fixed suffix. For example, "Tea"
                                // becomes "Tea对你说：".
                                userName += "对你说：";
                                startNotification(msg, userName);
                            }

                            @Override
                            public void error(ErrorInfo error) {
                                startNotification(msg, "未知用户对你说：");
                            }
                        });
                    } else {
                        startNotification(msg, group.getName() + "对你说：");
                    }
                }
            }

            private void handlePrivateChatNotifiaction(final Message msg) {
                Context context = ContextHolder.getInstance().get();
                // Mirrors the group path. Own messages are skipped, a cached user name is used
                // when present, and otherwise the name is fetched asynchronously.
                if (!msg.getSenderUserId().equals(UserChatInfoPref.getUserChatPeerId(context))) {
                    UserInfo user = RongIM.getInstance().getUserInfoByTargetId(msg.getTargetId());
                    if (user == null) {
                        // The lookup is keyed by device id, own peer id and the target id. The
                        // third argument is passed as null.
                        ApiChat.getReceiverInfo(DeviceUtil.getDeviceUdid(context), UserChatInfoPref.getUserChatPeerId(context), null, msg.getTargetId())
                                .enqueue(new Callback<ChatFriend>() {
                                    @Override
                                    public void success(@NonNull ChatFriend result) {
                                        String userName = result.getFriendName();
                                        if (TextUtils.isEmpty(userName)) {
                                            userName = "未知用户";
                                        }
                                        userName += "对你说：";
                                        startNotification(msg, userName);
                                    }

                                    @Override
                                    public void error(ErrorInfo error) {
                                        startNotification(msg, "未知用户对你说：");
                                    }
                                });
                    } else {
                        startNotification(msg, user.getName() + "对你说：");
                    }
                }
            }

            private void startNotification(Message msg, String userName) {
                // The tap target is the conversation screen for this message's type and target,
                // built with no ad attached.
                String schema = ConversationFragmentParser.obtainAction(msg.getConversationType(),
                        msg.getTargetId(), (Ad) null).toString();
                PushProtocol push = PushProtocol.makePushProtocol(schema, userName, RongMessageUtil
                        .getMessageDisplayContent(msg.getContent()));
                // Every chat notification is sent with the same id.
                Notification.sendPushNotification(app,
                        NotificationIds.NOTIFICATION_ID_BX_INFO, push, false);
            }

            // Runs before each send. It writes a new random guid into the extra's track.onReceive
            // map, and copies the same guid as msg_id into the "weini" map when one is present.
            // Example: with extra {"weini":{"a":"1"}}, track becomes {"onReceive":{"guid":G}} and
            // weini becomes {"a":"1","msg_id":G}.
            @Override
            public void onPreSendMessage(String senderId, MessageContent content) {
                //发消息事件, 在发送消息之前
                String extra = RongMessageUtil.getMessageExtra(content);
                // element can be null, and each later use checks for that before reading keys.
                JsonObject element = GsonProvider.getInstance().fromJson(extra, JsonObject.class);
                ChatMessageAction.MessageTrack track = null;
                if (element != null && element.has("track")) {
                    track = GsonProvider.getInstance().fromJson(element.get("track"), ChatMessageAction.MessageTrack.class);
                }
                // When there is no existing track, a new one is created so that the guid is always
                // written.
                if (track == null) {
                    track = new ChatMessageAction.MessageTrack();
                }
                if (track.getOnReceive() == null) {
                    track.setOnReceive(new HashMap<String, String>());
                }
                // One UUID is made per send, so the track guid and the weini msg_id always match
                // for a message.
                String quid = UUID.randomUUID().toString();
                track.getOnReceive().put("guid", quid);
                String json = GsonProvider.getInstance().toJson(track);
                // The updated track is written back into the extra under the "track" key.
                RongMessageUtil.appendMessageExtra(content, "track", json);

                if (element != null && element.has("weini")) {
                    HashMap<String, String> weini = GsonProvider.getInstance().fromJson(element.get("weini"), new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    if (weini != null) {
                        weini.put("msg_id", quid);
                    }
                    json = GsonProvider.getInstance().toJson(weini);
                    RongMessageUtil.appendMessageExtra(content, "weini", json);
                }
            }

            @Override
            public void onConnectSuccess() {
                // A successful connection also refreshes the unread badge.
                updateTotalUnreadCount();
            }

            @Override
            public void onKickedOffline() {
                // With no current activity, nothing is shown. Otherwise the dialog is built and
                // shown on that activity's UI thread.
                final Activity ac = ActivityManager.getInstance().getCurActivity();
                if (ac != null) {
                    ac.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonDlg dialog = new CommonDlg(ac, "提示", "您的账号在其他地方登录了，点击确定重新登录", null, new DialogAction("确定") {
                                @Override
                                public void doAction(Dialog dialog) {
                                    // Confirming calls enableChat again. Cancelling only closes
                                    // the dialog.
                                    RongIM.getInstance().enableChat();
                                    dialog.dismiss();
                                }
                            }, new DialogAction("取消") {
                                @Override
                                public void doAction(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }

            @Override
            public void onConnectError() {
                // A connection error only records a tracking event.
                Tracker.getInstance().event(TrackConfig.TrackMobile.BxEvent.CHAT_CONNECT_ERROR).end();
            }
        });

        // Installs the account callbacks the SDK uses for tokens, ids and profile lookups.
        registerAccountListener(app);

        RongIM.getInstance().setConversationBehavior(new RongIM.ConversationBehavior() {
            @Override
            public void startConversation(Context context, Conversation.ConversationType conversationType, final String targetId, Object data) {
                // An Ad passed as data is included in the conversation URI. Any other data is
                // ignored.
                com.lannodor.Utils.sendRouteEvent((data instanceof Ad ?
                        ConversationFragmentParser.obtainAction(conversationType, targetId, (Ad) data)
                        : ConversationFragmentParser.obtainAction(conversationType, targetId)).toString());
            }
        });

        // Called after every listener above is registered, so the account listener that supplies
        // the token is already in place when chat is enabled.
        RongIM.getInstance().enableChat();
    }

    /**
     * Fragment 位于 TRIReactActivity 中时, 通过 ReactContext 的当前 Activity 启动并把结果转给 Fragment,
     * 否则直接使用 Fragment.startActivityForResult
     */
    private static void registerActivityEventHelper() {
        // Each React-path launch adds one listener, which removes itself after forwarding the
        // first activity result it receives.
        RongIM.getInstance().setActivityEventHelper(new RongIM.ActivityEventHelper() {
            @Override
            public void startActivityForResult(final Fragment f, Intent intent, int requestCode) {
                final ReactContext context = com.lannodor.Utils.getReactContext();
                boolean inReact = false;
                Activity ac = f.getActivity();
                // Climbs the parent chain, so a fragment inside a nested child activity still
                // counts as being inside a TRIReactActivity.
                while (ac != null) {
                    if (ac instanceof TRIReactActivity) {
                        inReact = true;
                        break;
                    }
                    ac = ac.getParent();
                }

                // Falls back to the fragment's own launch unless all three conditions hold.
                if (inReact && context != null && context.getCurrentActivity() != null) {
                    context.addActivityEventListener(new ActivityEventListener() {
                        @Override
                        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                            f.onActivityResult(requestCode, resultCode, data);
                            context.removeActivityEventListener(this);
                        }

                        @Override
                        public void onNewIntent(Intent intent) {
                        }
                    });
                    // Launching from the React context's current activity is what makes the result
                    // reach the listener added above.
                    context.getCurrentActivity().startActivityForResult(intent, requestCode);
                } else {
                    f.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    /**
     * Public and takes its own context, so it does not depend on initChat.
     */
    public static void registerAccountListener(final Context app) {
        RongIM.getInstance().registerAccountListener(new RongIM.AccountListener() {
            @Override
            public void logOut() {
                // The old peer id is read before clearing, because clearing removes it. The server
                // is then asked to disable chat for that peer, with no callback.
                String oldPeerId = UserChatInfoPref.getUserChatPeerId(app);

                UserChatInfoPref.clearUserChatPeerId(app);
                ApiChat.disableChat(oldPeerId, DeviceUtil.getDeviceUdid(app)).enqueue(null);
            }

            @Override
            public void logIn() {
            }

            @Override
            public void merge(Context context, String newUserId) {
                // Does nothing unless RongMigration allows the move to the new id. The merge
                // request blocks the calling thread.
                if(!RongMigration.canMigrate(newUserId)){
                    return;
                }
                // 旧ID合并到新ID上
                Response<String> result = ApiChat.mergeChatGroup(RongMigration.oldUserId, newUserId).execute();
                // The local account is moved only when the request succeeds and the result text is
                // exactly "success".
                if (result.isSuccess()
                        && "success".equals(result.getResult())) {
                    // 设置新IMID
                    RongMigration.migrate2NewAccount(context, newUserId);
                }
            }

            @Override
            public String getToken() {
                // A logged-out user gets a null token.
                if (!AccountManager.getInstance().isUserLogin()) {
                    return null;
                }

                String token = UserChatInfoPref.getUserToken(app);
                // A stored token is returned without any network call. Only a missing one triggers
                // a blocking enableChat request.
                if (TextUtils.isEmpty(token)) {
                    String version = Utils.getVersion(app);
                    Response<ApiChat.SelfChatPeer> result =
                            ApiChat.enableChat(app.getPackageName(), version, DeviceUtil.getDeviceUdid(app)).execute();
                    // The response is saved, stamped with the app version, only if both the token
                    // and the self id are non-empty. Otherwise the empty stored value is returned.
                    if (result.getResult() != null
                            && !TextUtils.isEmpty(result.getResult().getToken())
                            && !TextUtils.isEmpty(result.getResult().getSelfId())) {
                        result.getResult().setVersion(version);
                        UserChatInfoPref.saveUserChatPeerId(app, result.getResult());
                        token = result.getResult().getToken();
                    }
                }
                return token;
            }

            @Override
            public UserInfo getUserInfoFromApi(Context context, String userId) {
                if (TextUtils.isEmpty(userId)) {
                    return null;
                }
                // Returns null when the id is empty or the lookup gives no result. Otherwise the
                // friend's name and avatar become the UserInfo.
                ChatFriend result = getChatFriendFromApi(context, userId);

                return result == null ? null : new UserInfo(userId, result.getFriendName(), uriFromString(result.getFriendAvatar()));
            }

            @Override
            public GroupInfo getGroupInfoFromApi(Context context, String groupId) {
                if (TextUtils.isEmpty(groupId)) {
                    return null;
                }
                // Blocking request. The result is returned as given, which may be null.
                Response<GroupInfo> result = ApiChat.getGroupInfo(groupId).execute();
                return result.getResult();
            }

            @Override
            public String getMyAccountId(Context context) {
                // The SDK's own account id is the stored chat peer id, not the app's user id.
                return UserChatInfoPref.getUserChatPeerId(context);
            }
        });
    }

    /**
     * Any exception from parsing is caught here and the method returns null instead.
     */
    private static Uri uriFromString(String avator) {
        try {
            return Uri.parse(avator);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Registers the camera, photo and location tools, in that order, on the shared chat context.
     */
    private static void initButtonPanel() {
        RongContext.getInstance().registerChatTool(
                new ToolCameraExtra());
        RongContext.getInstance().registerChatTool(
                new ToolPhotoExtra());
        RongContext.getInstance().registerChatTool(
                new ToolPositionExtra());
    }

    private static void registerMessageExtra() {
        // The fake ad message type is registered with the SDK before its style is mapped.
        RongRegister.registerMessageType(FakeAdMessage.class);
        // 注册广告留言消息
        MessageStyleConfig.putData(FakeAdMessage.class.getCanonicalName(),
                FakeAdMessageStyle.class);
        // 注册富文本消息
        MessageStyleConfig.putData(RichContentMessage.class.getCanonicalName(),
                new MessageStyleConfig.MessageStyleCondition() {
                    @Override
                    public Class<? extends MessageStyle> getStyledByCondition(Message message) {
                        // A null message, or one whose target is not a system peer, uses the ad
                        // style. System peers use the system style.
                        return (message == null) || !MessageUtil.isSystemPeerId(message.getTargetId())
                                ? AdMessageStyle.class : SystemMessageStyle.class;
                    }
                });
    }


    /**
     * Blocking lookup keyed by device id, own peer id and the target user id. It returns the
     * response's result, which may be null.
     */
    private static ChatFriend getChatFriendFromApi(Context context, String userId) {
        Response<ChatFriend> result = ApiChat.getReceiverInfo(DeviceUtil.getDeviceUdid(context),
                UserChatInfoPref.getUserChatPeerId(context), null, userId).execute();
        return result.getResult();
    }
}
