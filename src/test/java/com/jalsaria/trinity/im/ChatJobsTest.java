package com.jalsaria.trinity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.gson.JsonObject;
import com.jalsaria.activity.ActionActivity;
import com.jalsaria.activity.BaiduMapActivity;
import com.jalsaria.activity.MyLocationActivity;
import com.jalsaria.data.AccountManager;
import com.jalsaria.imsdk.RongIM;
import com.jalsaria.testsupport.Chat;
import com.jalsaria.testsupport.StartedApp;
import com.jalsaria.trinity.MainActivity;
import com.jalsaria.trinity.notification.NotificationIds;
import com.jalsaria.trinity.notification.PushProtocol;
import com.lannodor.bxmodules.util.GsonProvider;
import com.lannodor.imkit.R;
import com.lannodor.nativePackage.managers.TRIChatManager;
import com.lannodor.nativePackage.managers.TRIConversationsView;
import com.lannodor.nativePackage.managers.TRIRouter;

import io.rong.imlib.ImService;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zentara.jalsaria.com.imkit.data.UserChatInfoPref;
import zentara.jalsaria.com.imkit.schemeParser.ConversationFragmentParser;
import zentara.jalsaria.com.imkit.utils.MessageUtil;
import zentara.jalsaria.com.imkit.utils.RongMessageUtil;
import zentara.jalsaria.com.imkit.voice.VoiceHandler;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private StartedApp app;
    /** A user id of its own for each test, since the stand-ins outlive a test. */
    private final String me = String.valueOf(System.nanoTime() % 1000000000L);
    /**
     * Appending "9" keeps the seller's id apart from this test's own, e.g. "123456" becomes
     * "1234569".
     */
    private final String seller = me + "9";

    @Before
    public void setUp() throws Exception {
        app = new StartedApp();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Read from the app's stored chat info, so it is null once the user has logged out, as the
     * sign-in test asserts.
     */
    private String myPeer() {
        return UserChatInfoPref.getUserChatPeerId(app.main);
    }

    /**
     * Content arrives from the seller's peer addressed to the current user's peer. settle() then
     * lets the app's receive handling update counts, rows and notifications before the caller
     * asserts.
     */
    private void fromSeller(Object content) throws Exception {
        ImService.get().deliver("u" + seller + "_1", Conversation.ConversationType.PRIVATE, myPeer(),
                (io.rong.imlib.model.MessageContent) content);
        Chat.settle();
    }

    /**
     * The router only asks main to start an activity; open() builds the requested ActionActivity
     * and fails if any other intent was queued.
     */
    private ActionActivity route(String url) throws Exception {
        app.module(TRIRouter.class).route(url);
        return StartedApp.open(app.main, ActionActivity.class);
    }

    private static ListView list(ActionActivity activity) {
        // The screen's fragment holds its conversation or message list under the platform list id.
        return (ListView) activity.getFragment().getView().findViewById(android.R.id.list);
    }

    /** A new view of the row showing the last message, as the list would draw it. */
    private static View lastRow(ListView list) {
        // Passing a null convertView makes the adapter inflate a fresh row; with three messages
        // the count is 3 and position 2 is drawn.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void signInConnectsThePeerAnotherSignInSwitchesAndLogOutDisablesIt() throws Exception {
        app.signIn(me, "买家");
        String peer = myPeer();
        assertEquals("u" + me + "_1", peer);
        assertEquals(me, AccountManager.getInstance().getCurrentUserId());
        assertTrue(ImService.get().isConnected(peer));
        // Right after sign-in, the last unread-count event sent to JavaScript carries 0.
        assertEquals(Integer.valueOf(0), app.lastEvent(RongMessageUtil.EVENT_UNREAD_COUNT));

        // Signing in as another user replaces the connection, so the first peer must be
        // disconnected.
        app.signIn(seller, "卖家");
        assertFalse(ImService.get().isConnected(peer));
        String next = myPeer();
        assertEquals("the next account connects in its place", "u" + seller + "_1", next);
        assertTrue(ImService.get().isConnected(next));

        app.module(TRIChatManager.class).logOut();
        // The peer is disabled on the API asynchronously, so the test polls for it before checking
        // the local state.
        Chat.await(() -> app.api.disabledPeers().contains(next));
        assertFalse(AccountManager.getInstance().isUserLogin());
        assertFalse(ImService.get().isConnected(next));
        assertTrue(app.api.disabledPeers().contains(next));
        assertNull(myPeer());

        // A null user id with a token must not log anyone in or store a peer.
        app.module(TRIChatManager.class).setUser(null, "x");
        Chat.settle();
        assertFalse(AccountManager.getInstance().isUserLogin());
        assertNull(myPeer());
    }

    @Test
    public void unreadCountReachesJavaScriptAndOpeningTheChatClearsIt() throws Exception {
        app.signIn(me, "买家");
        fromSeller(TextMessage.obtain("在吗"));
        fromSeller(TextMessage.obtain("还在卖"));
        // The explicit request makes sure an event is emitted after both deliveries rather than
        // only between them.
        app.module(TRIChatManager.class).getUnreadMessagesCount();
        Chat.settle();
        // The event name exported to JavaScript through getConstants must match the name the
        // events are sent under.
        assertEquals(RongMessageUtil.EVENT_UNREAD_COUNT,
                app.module(TRIChatManager.class).getConstants().get("UnreadMessagesCountDidChangeEventName"));
        assertEquals(app.events(RongMessageUtil.EVENT_UNREAD_COUNT).toString(), Integer.valueOf(2), app.lastEvent(RongMessageUtil.EVENT_UNREAD_COUNT));

        // Opening the seller's conversation through the router marks it read, so the next count
        // event carries 0.
        route(ConversationFragmentParser.obtainAction(Conversation.ConversationType.PRIVATE, "u" + seller + "_1").toString());
        assertEquals(Integer.valueOf(0), app.lastEvent(RongMessageUtil.EVENT_UNREAD_COUNT));
    }

    @Test
    public void listNamesPeersFromTheApiAndTheChatSendsAndPlaysToTheEnd() throws Exception {
        app.signIn(me, "买家");
        // Registering the seller with a display name lets the list row's name come from the API
        // instead of the peer id.
        app.api.registerUser(seller, "user-token-" + seller, "卖家老王", null);
        fromSeller(TextMessage.obtain("车还在"));

        ListView conversations = list(route("trinity://CHAT_LIST"));
        // The seller's conversation is the only one, so it sits at position 0.
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("卖家老王", ((TextView) row.findViewById(R.id.name)).getText().toString());
        conversations.performItemClick(row, 0, 0);
        // Tapping a row does not start an activity; it emits a route URL to JavaScript, which the
        // test then routes itself.
        String chatUrl = (String) app.lastEvent(TRIRouter.EVENT_ROUTER_WILL_ROUTE_URL);
        assertTrue(chatUrl, chatUrl.startsWith("trinity://CHAT?") && chatUrl.contains("u" + seller + "_1"));

        ActionActivity chat = route(chatUrl);
        ListView messages = list(chat);
        ((TextView) chat.findViewById(R.id.input_text)).setText("还能便宜吗");
        chat.findViewById(R.id.send).performClick();
        Chat.settle();
        // ImService keeps messages per peer pair; the last entry here is the text just sent from
        // the chat screen.
        List<Message> received = ImService.get().messages("u" + seller + "_1", Conversation.ConversationType.PRIVATE, myPeer());
        Message last = received.get(received.size() - 1);
        assertEquals("还能便宜吗", ((TextMessage) last.getContent()).getContent());
        JsonObject extra = GsonProvider.getInstance().fromJson(MessageUtil.getMessageExtra(last.getContent()), JsonObject.class);
        // Outgoing messages get a tracking guid written into their extra JSON under
        // track.onReceive.
        assertFalse(extra.getAsJsonObject("track").getAsJsonObject("onReceive").get("guid").getAsString().isEmpty());

        fromSeller(ImageMessage.obtain(Uri.parse("file:///sdcard/car.jpg"), Uri.parse("file:///sdcard/car.jpg")));
        // Tapping the image layer emits a gallery route carrying the image's file name.
        lastRow(messages).findViewById(R.id.id_layer).performClick();
        String gallery = (String) app.lastEvent(TRIRouter.EVENT_ROUTER_WILL_ROUTE_URL);
        assertTrue(gallery, gallery.startsWith("trinity://BIG_GALLERY?") && gallery.contains("car.jpg"));

        fromSeller(LocationMessage.obtain(31.2304, 121.4737, "人民广场", null));
        lastRow(messages).findViewById(R.id.id_location_layer).performClick();
        // Tapping the location opens BaiduMapActivity from the chat screen; open() fails if
        // anything else was started.
        StartedApp.open(chat, BaiduMapActivity.class);

        Uri voice = Uri.parse("file:///sdcard/voice.amr");
        // ShadowMediaPlayer needs media info for a data source before it can prepare;
        // MediaInfo(3000, 0) means a duration of 3000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        fromSeller(VoiceMessage.obtain(voice, 3));
        // The clickable bubble is the parent of the length label.
        View bubble = (View) lastRow(messages).findViewById(R.id.voice_length).getParent();
        bubble.performClick();
        Chat.settle();
        assertEquals(voice, VoiceHandler.getInstance().getCurrentPlayingUri());
        // The pair is read in the other order here, from the receiving side, where the message
        // must now be marked listened.
        received = ImService.get().messages(myPeer(), Conversation.ConversationType.PRIVATE, "u" + seller + "_1");
        assertTrue(received.get(received.size() - 1).getReceivedStatus().isListened());
        ((View) lastRow(messages).findViewById(R.id.voice_length).getParent()).performClick();
        assertNull(VoiceHandler.getInstance().getCurrentPlayingUri());

        // A one-element array serves as a counter the anonymous listener can change.
        final int[] stops = {0};
        // The assertion texts below tie the true argument to earpiece playback, which must end
        // with the audio mode back at normal.
        VoiceHandler.getInstance().play(chat, voice, true, new VoiceHandler.OnPlayListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onStop(MediaPlayer mp) {
                stops[0]++;
            }

            @Override
            public void onPrepare(MediaPlayer mp) {
            }
        }, 0);
        // Advancing the main looper 4 s goes past the 3000 ms duration registered above, so
        // playback completes and onStop runs once.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("played to the end on the earpiece: one stop", 1, stops[0]);
        assertEquals("and back to the speaker", AudioManager.MODE_NORMAL,
                ((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE)).getMode());
    }

    @Test
    public void routesOpenTheirScreens() throws Exception {
        TRIRouter router = app.module(TRIRouter.class);
        router.route("trinity://CHAT_LIST");
        assertEquals(ActionActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
        router.route("trinity://pick_location");
        assertEquals(MyLocationActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
        // The address is encoded because it travels as a query parameter.
        router.route("trinity://map?map.latitude=31.23&map.longitude=121.47&map.address=" + Uri.encode("人民广场"));
        assertEquals(BaiduMapActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMessageOutsideTheChatIsNotifiedAndTheTapOpensTheApp() throws Exception {
        app.signIn(me, "买家");
        app.api.registerUser(seller, "user-token-" + seller, "卖家小张", null);
        NotificationManager manager = (NotificationManager) app.main.getSystemService(Context.NOTIFICATION_SERVICE);
        fromSeller(TextMessage.obtain("在吗"));
        Notification notification = shadowOf(manager).getNotification(NotificationIds.NOTIFICATION_ID_BX_INFO);
        // The title uses the display name registered with the API for the seller.
        assertEquals("卖家小张对你说：", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗", notification.extras.getString(Notification.EXTRA_TEXT));

        // Clearing first means the count below only sees notifications posted by the three
        // messages that follow.
        manager.cancelAll();
        // Three cases that must not notify: a message from the user's own peer, a contact
        // notification, and a text after the chat_notify preference is turned off.
        ImService.get().deliver(myPeer(), Conversation.ConversationType.PRIVATE, myPeer(), TextMessage.obtain("自己"));
        fromSeller(ContactNotificationMessage.obtain("status", "u" + seller + "_1", myPeer(), "上线"));
        app.main.getSharedPreferences("chat_notify", Context.MODE_PRIVATE).edit().putBoolean("chat_notify", false).commit();
        fromSeller(TextMessage.obtain("关了提醒"));
        assertEquals(0, shadowOf(manager).size());

        // The activity is paused so the notification's intent is sent while the app is in the
        // background; the start is recorded on the application.
        app.controller.pause();
        notification.contentIntent.send();
        Chat.settle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app.main.getApplication()).getNextStartedActivity().getComponent().getClassName());

        app.controller.resume();
        String peer = myPeer();
        // Being kicked disconnects the peer and shows an alert; its positive button reconnects,
        // which await polls for.
        ImService.get().kick(peer);
        Chat.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(ImService.get().isConnected(peer));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Chat.await(() -> ImService.get().isConnected(peer));
        assertTrue(ImService.get().isConnected(peer));
    }

    @Test
    public void kickedAfterTheListViewWasDroppedShowsTheDialog() throws Exception {
        app.signIn(me, "买家");
        TRIConversationsView manager = StartedApp.viewManager(app.host, TRIConversationsView.class);
        FrameLayout view = manager.createView(new ThemedReactContext((ReactApplicationContext) app.host.getCurrentReactContext(), app.main));
        app.main.getReactRootView().addView(view);
        Chat.settle();
        manager.onDropViewInstance(view);
        app.main.getReactRootView().removeView(view);

        // The dialog seen before the kick, possibly null, lets the check tell a new dialog from an
        // older one.
        Dialog before = ShadowDialog.getLatestDialog();
        ImService.get().kick(myPeer());
        Chat.settle();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondPushWithinFiveSecondsIsSilentAndATextPushShowsWithoutItsPicture() throws Exception {
        // The last-sound time is a static field, so setLong takes null as its target; resetting it
        // to 0 makes the first push fall outside the five-second window, whatever earlier tests
        // did.
        java.lang.reflect.Field last = com.jalsaria.trinity.notification.Notification.class.getDeclaredField("lastPushSoundTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        NotificationManager manager = (NotificationManager) app.main.getSystemService(Context.NOTIFICATION_SERVICE);
        PushProtocol push = PushProtocol.makePushProtocol("trinity://CHAT_LIST", "标题", "内容");
        // The two pushes differ in id and in the last argument; the first is expected to use the
        // default sound and vibration and to auto-cancel, the second to have no defaults and be
        // ongoing.
        com.jalsaria.trinity.notification.Notification.sendPushNotification(app.main, 11, push, false);
        com.jalsaria.trinity.notification.Notification.sendPushNotification(app.main, 12, push, true);
        Notification first = shadowOf(manager).getNotification(11);
        Notification second = shadowOf(manager).getNotification(12);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, first.defaults);
        assertEquals(0, second.defaults);
        assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue((second.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // imgUrl points at a cache file that is never created, so loading the picture fails.
        PushProtocol text = GsonProvider.getInstance().fromJson("{\"show\":{\"type\":\"text\",\"title\":\"降价了\",\"imgUrl\":\""
                + new java.io.File(app.main.getCacheDir(), "missing.png").getPath() + "\"}}", PushProtocol.class);
        com.jalsaria.trinity.notification.Notification.sendPushNotification(app.main, 13, text, false);
        // The text push is posted asynchronously, so the test polls until id 13 exists.
        Chat.await(() -> shadowOf(manager).getNotification(13) != null);
        assertEquals("a text push whose picture fails still shows", "降价了",
                shadowOf(manager).getNotification(13).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void sendingKeepsTrackDataAndSharesItsGuidWithWeini() throws Exception {
        app.signIn(me, "买家");
        TextMessage message = TextMessage.obtain("hi");
        MessageUtil.setMessageExtra(message, "{\"track\":{\"onRead\":{\"page\":\"ad\"}},\"weini\":{\"scene_id\":\"3\"}}");
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "u" + seller + "_1", message,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer id) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                }, null);
        // The extra is read back from the same message object that was sent, so sending is
        // expected to have rewritten it there.
        JsonObject extra = GsonProvider.getInstance().fromJson(MessageUtil.getMessageExtra(message), JsonObject.class);
        JsonObject track = extra.getAsJsonObject("track");
        assertEquals("ad", track.getAsJsonObject("onRead").get("page").getAsString());
        assertEquals(track.getAsJsonObject("onReceive").get("guid").getAsString(),
                extra.getAsJsonObject("weini").get("msg_id").getAsString());
        assertEquals("3", extra.getAsJsonObject("weini").get("scene_id").getAsString());
    }

    @Test
    public void tokenComesFromTheCacheFirstAndNotWhileLoggedOut() throws Exception {
        app.signIn(me, "买家");
        String peer = myPeer();
        // The request count for Chat.enableChat before reconnecting is the baseline for both
        // checks.
        int asked = app.api.requestCount("Chat.enableChat");
        RongIMClient.getInstance().disconnect();
        Chat.settle();
        RongIM.getInstance().enableChat();
        Chat.await(() -> ImService.get().isConnected(peer));
        assertTrue(ImService.get().isConnected(peer));
        // An unchanged count shows the reconnect used the cached token instead of a new request.
        assertEquals("the cached token served", asked, app.api.requestCount("Chat.enableChat"));

        // After logout, enableChat must neither connect the old peer nor ask the API again.
        AccountManager.getInstance().logout();
        RongIMClient.getInstance().disconnect();
        RongIM.getInstance().enableChat();
        Chat.settle();
        assertFalse(ImService.get().isConnected(peer));
        assertEquals(asked, app.api.requestCount("Chat.enableChat"));
    }
}
