/*
 * End-to-end tests of the chat screen in a started app with an in-process IM service (ImService)
 * and a test API. Each test opens a private chat by routing the URL that
 * ConversationFragmentParser builds. It then checks what the message list shows and what lands on
 * the seller's side for text, ad cards, quick replies, location, photos, voice and emoticons. Each
 * test signs in a user whose numeric id comes from nanoTime, so peer ids change from run to run.
 * Chat.settle() lets pending work finish before assertions, and Chat.await() waits on image loads
 * and downloads.
 */
package zentara.jalsaria.com.imkit.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.jalsaria.activity.ActionActivity;
import com.jalsaria.data.Ad;
import com.jalsaria.imsdk.message.EmoticonMessage;
import com.jalsaria.location.BXLocation;
import com.jalsaria.testsupport.Chat;
import com.jalsaria.testsupport.StartedApp;
import com.jalsaria.bxwidget.emoticonview.ui.EmoticonWindowView;
import com.lannodor.bxmodules.util.GsonProvider;
import com.lannodor.imkit.R;
import com.lannodor.nativePackage.managers.TRIRouter;

import io.rong.imlib.ImService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import zentara.jalsaria.com.imkit.chat.EmoticonMessageStyle;
import zentara.jalsaria.com.imkit.chat.TextMessageStyle;
import zentara.jalsaria.com.imkit.emoticon.EmoticonManager;
import zentara.jalsaria.com.imkit.schemeParser.ConversationFragmentParser;
import zentara.jalsaria.com.imkit.utils.MessageUtil;
import zentara.jalsaria.com.imkit.voice.VoiceRecorder;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    private static final String EMOTICON_ITEM = "tbi:563977b04c1a306b238b4568";
    private StartedApp app;
    /**
     * nanoTime mod 10^9 gives at most nine digits; the seller id adds an 8 before "_1", so for id
     * 123 the ids are "u123_1" and "u1238_1" and can never be equal.
     */
    private final String me = String.valueOf(System.nanoTime() % 1000000000L);
    private String myPeer;
    private final String sellerPeer = "u" + me + "8_1";

    @Before
    public void setUp() throws Exception {
        app = new StartedApp();
        app.signIn(me, "买家");
        myPeer = "u" + me + "_1";
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Builds the private-chat URL to the seller with a source extra and the given ads, then
     * appends extraQuery as is; callers pass it starting with &, as in "&instantResponse=1". After
     * routing, the ActionActivity that was started is returned.
     */
    private ActionActivity openChat(String extraQuery, Ad... ads) throws Exception {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("source", "{\"page\":\"ad_detail\"}");
        String url = ConversationFragmentParser.obtainAction(sellerPeer, Conversation.ConversationType.PRIVATE, extras,
                Arrays.asList(ads)).toString() + extraQuery;
        app.module(TRIRouter.class).route(url);
        return StartedApp.open(app.main, ActionActivity.class);
    }

    private static ListView list(ActionActivity chat) {
        return (ListView) chat.getFragment().getView().findViewById(android.R.id.list);
    }

    /**
     * fromEnd 0 is the newest message: with 5 items it reads position 4.
     */
    private static Message item(ListView list, int fromEnd) {
        return (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1 - fromEnd);
    }

    /**
     * What the seller received: the messages stored on the seller's side of the conversation with
     * this user.
     */
    private List<Message> sellerGot() {
        return ImService.get().messages(sellerPeer, Conversation.ConversationType.PRIVATE, myPeer);
    }

    private MessageContent lastSellerGot() {
        List<Message> got = sellerGot();
        return got.get(got.size() - 1).getContent();
    }

    @Test
    public void chatShowsHistoryAndLiveMessagesAndSendsWithTheExtras() throws Exception {
        // Delivered before the chat opens, so it must show as history; the next delivery checks
        // that live messages are added to an open list.
        ImService.get().deliver(sellerPeer, Conversation.ConversationType.PRIVATE, myPeer, TextMessage.obtain("早"));
        ActionActivity chat = openChat("");
        ListView list = list(chat);
        assertEquals("早", ((TextMessage) item(list, 0).getContent()).getContent());
        View row = list.getAdapter().getView(0, null, list);
        // A row's tag is the style object that drew it, here the text style.
        assertTrue(row.getTag() instanceof TextMessageStyle);

        ImService.get().deliver(sellerPeer, Conversation.ConversationType.PRIVATE, myPeer, TextMessage.obtain("在的"));
        Chat.settle();
        assertEquals("在的", ((TextMessage) item(list, 0).getContent()).getContent());

        ((TextView) chat.findViewById(R.id.input_text)).setText("多少钱");
        chat.findViewById(R.id.send).performClick();
        Chat.settle();
        assertEquals(Message.SentStatus.SENT, item(list, 0).getSentStatus());
        // The source extra given when routing must travel inside the sent message's extra JSON.
        JsonObject extra = GsonProvider.getInstance().fromJson(MessageUtil.getMessageExtra(lastSellerGot()), JsonObject.class);
        assertEquals("ad_detail", extra.getAsJsonObject("source").get("page").getAsString());

        // The seller now blocks this user, so the send is expected to fail and the own-side
        // (right) row shows the warning mark.
        ImService.get().setBlacklist(sellerPeer, myPeer);
        ((TextView) chat.findViewById(R.id.input_text)).setText("能便宜点吗");
        chat.findViewById(R.id.send).performClick();
        Chat.settle();
        assertEquals(Message.SentStatus.FAILED, item(list, 0).getSentStatus());
        View failedRow = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        View mark = failedRow.findViewById(R.id.right_layout).findViewById(R.id.id_warning_fail);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // Calling setBlacklist with no blocked peers clears the block; clicking the mark resends
        // the same text, which is now SENT and reaches the seller.
        ImService.get().setBlacklist(sellerPeer);
        mark.performClick();
        Chat.settle();
        assertEquals(Message.SentStatus.SENT, item(list, 0).getSentStatus());
        assertEquals("能便宜点吗", ((TextMessage) lastSellerGot()).getContent());
    }

    @Test
    public void adCardQuickReplyAndToolsSendTheirMessages() throws Exception {
        Ad ad = GsonProvider.getInstance().fromJson(
                "{\"id\":\"ad7\",\"title\":\"宝马3系\",\"price\":\"15万\",\"images\":[{\"square\":\"http://img/ad7.png\"}]}", Ad.class);
        // instantResponse=1 makes the quick-reply list appear; the ad card is the last row and has
        // its own send button.
        ActionActivity chat = openChat("&instantResponse=1", ad);
        ListView list = list(chat);
        View card = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("宝马3系", ((TextView) card.findViewById(R.id.tv_ad_title)).getText().toString());
        assertEquals("发送", ((TextView) card.findViewById(R.id.tv_send)).getText().toString());
        card.findViewById(R.id.tv_send).performClick();
        Chat.settle();
        assertEquals("宝马3系", ((RichContentMessage) lastSellerGot()).getTitle());

        ListView replies = (ListView) ((ViewGroup) chat.findViewById(R.id.quick_response)).getChildAt(0);
        // Position 1 must send the second entry of the quick_responses array.
        replies.performItemClick(null, 1, 0);
        Chat.settle();
        assertEquals(chat.getResources().getStringArray(R.array.quick_responses)[1], ((TextMessage) lastSellerGot()).getContent());

        chat.findViewById(R.id.tools_toggle).performClick();
        GridView tools = (GridView) chat.findViewById(R.id.tool_box);
        // Tool 2 opens a location picker for a result; the reply carries a BXLocation under
        // "location", and the sent message's POI is its detail address.
        tools.performItemClick(null, 2, 2);
        Intent pickLocation = shadowOf(chat).getNextStartedActivityForResult().intent;
        BXLocation place = new BXLocation();
        place.setLatitude(31.2304);
        place.setLongitude(121.4737);
        place.setDetailAddr("上海市黄浦区人民大道120号");
        shadowOf(chat).receiveResult(pickLocation, Activity.RESULT_OK, new Intent().putExtra("location", place));
        Chat.settle();
        assertEquals("上海市黄浦区人民大道120号", ((LocationMessage) lastSellerGot()).getPoi());
    }

    @Test
    public void photosShowTheirPicturesAndThePickerAndCameraSendThem() throws Exception {
        File received = picture(new File(app.main.getCacheDir(), "received.png"));
        ImService.get().deliver(sellerPeer, Conversation.ConversationType.PRIVATE, myPeer,
                ImageMessage.obtain(Uri.fromFile(received), Uri.fromFile(received)));
        ActionActivity chat = openChat("");
        ListView list = list(chat);
        // Received pictures are expected in the left layout and sent ones in the right.
        assertShowsPicture(list, R.id.left_layout);

        // Registering an activity for ACTION_PICK lets the gallery intent resolve; tool 1 is the
        // photo picker.
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), handler("PickActivity"));
        chat.findViewById(R.id.tools_toggle).performClick();
        GridView tools = (GridView) chat.findViewById(R.id.tool_box);
        tools.performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(picture(new File(app.main.getCacheDir(), "car.png")));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Chat.settle();
        assertEquals(picked, ((ImageMessage) lastSellerGot()).getLocalUri());
        assertShowsPicture(list, R.id.right_layout);
        // A provider whose query returns an empty cursor, so the content URI picked next resolves
        // to no row and the chat must send nothing.
        ShadowContentResolver.registerProviderInternal("photos.example", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return new MatrixCursor(projection);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        int sent = sellerGot().size();
        tools.performItemClick(null, 1, 1);
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
        Chat.settle();
        assertEquals("a picked photo the gallery has no row for sends nothing", sent, sellerGot().size());

        // Tool 0, the camera, needs the CAMERA permission and an activity for
        // ACTION_IMAGE_CAPTURE.
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), handler("CameraActivity"));
        tools.performItemClick(null, 0, 0);
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent names its output file; the test writes a picture under that name in
        // the external Pictures folder. The empty result intent means the chat must send the file
        // it named itself.
        File shot = picture(new File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Chat.settle();
        assertEquals(Uri.fromFile(shot), ((ImageMessage) lastSellerGot()).getLocalUri());
        assertShowsPicture(list, R.id.right_layout);
    }

    /**
     * Only the package and activity names are filled in, enough for the package manager to resolve
     * the intent.
     */
    private static ResolveInfo handler(String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = activity;
        return info;
    }

    private static File picture(File file) throws Exception {
        // A real 8x8 PNG, so Glide can decode it into a bitmap drawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void assertShowsPicture(ListView list, int side) throws Exception {
        // Checks the newest row: waits until the image view in the given side layout holds a Glide
        // bitmap.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ImageView image = (ImageView) row.findViewById(side).findViewById(R.id.iv_chatcontent);
        Chat.await(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(image.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void systemCardsWhoseExtraIsNoActionShowWithoutAButton() throws Exception {
        // One card comes from history with a plain-text extra and one arrives live with a JSON
        // array extra; both rows are expected to show the title and keep the action layout GONE.
        RichContentMessage card = RichContentMessage.obtain("通知", "您的车已售出", null);
        card.setExtra("已售出");
        ImService.get().deliver("bx_notice", Conversation.ConversationType.PRIVATE, myPeer, card);
        Chat.settle();
        // This overload opens the conversation with the notice sender, bx_notice.
        app.module(TRIRouter.class).route(ConversationFragmentParser.obtainAction(Conversation.ConversationType.PRIVATE, "bx_notice").toString());
        ListView list = list(StartedApp.open(app.main, ActionActivity.class));
        RichContentMessage live = RichContentMessage.obtain("通知", "有新的询价", null);
        live.setExtra("[\"询价\"]");
        ImService.get().deliver("bx_notice", Conversation.ConversationType.PRIVATE, myPeer, live);
        Chat.settle();
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("通知", ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.action_layout).getVisibility());
        }
    }

    @Test
    public void aSendWithNoReceiverIsRefusedAndTheNextChatStillOpens() throws Exception {
        // An empty receiver id: a send must add nothing to the list, and a later normal chat must
        // still open and show its history.
        app.module(TRIRouter.class).route(ConversationFragmentParser.obtainAction("", Conversation.ConversationType.PRIVATE,
                new HashMap<String, String>(), Collections.<Ad>emptyList()).toString());
        ActionActivity nobody = StartedApp.open(app.main, ActionActivity.class);
        ((TextView) nobody.findViewById(R.id.input_text)).setText("在吗");
        nobody.findViewById(R.id.send).performClick();
        Chat.settle();
        assertEquals("nothing is shown as sent", 0, list(nobody).getAdapter().getCount());

        ImService.get().deliver(sellerPeer, Conversation.ConversationType.PRIVATE, myPeer, TextMessage.obtain("早"));
        assertEquals("早", ((TextMessage) item(list(openChat("")), 0).getContent()).getContent());
    }

    @Test
    public void holdToTalkSendsTheRecordingAndReleasingAboveOrWithoutTheMicrophoneCancels() throws Exception {
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActionActivity chat = openChat("");
        chat.findViewById(R.id.voice_toggle).performClick();
        View talk = chat.findViewById(R.id.voice_button);
        int before = sellerGot().size();

        // Press, hold two seconds, release on the button: one voice message is sent, with duration
        // 3 expected, and the own bubble's length text is white.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        SystemClock.sleep(2000);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Chat.settle();
        assertEquals(before + 1, sellerGot().size());
        assertEquals(3, ((VoiceMessage) lastSellerGot()).getDuration());
        ListView list = list(chat);
        TextView length = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.right_layout).findViewById(R.id.voice_length);
        assertEquals("sent bubbles' text colour", chat.getResources().getColor(R.color.white), length.getCurrentTextColor());

        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving to y = -80 and releasing there, above the button, must cancel, so the count stays
        // at before + 1.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, -80, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, -80, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Chat.settle();
        assertEquals("released above the button: nothing sent", before + 1, sellerGot().size());

        // With RECORD_AUDIO denied, a recording started and stopped directly must report only
        // onCancel, never a file.
        shadowOf(app.main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        final List<String> outcome = new ArrayList<>();
        VoiceRecorder.getInstance().startRecord(chat, new VoiceRecorder.VoiceRecordListener() {
            @Override
            public void onResult(File file, long duration) {
                outcome.add("result");
            }

            @Override
            public void onCancel() {
                outcome.add("cancel");
            }

            @Override
            public void onVolumeChanged(int volume) {
            }
        }, null);
        VoiceRecorder.getInstance().stopRecord();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("a recording that never started reports no file", Collections.singletonList("cancel"), outcome);
    }

    @Test
    public void aNewerEmoticonPackIsDownloadedWhollyAndItsStickersSentAndShown() throws Exception {
        String pack = "pack" + me;
        byte[] smile = Files.readAllBytes(picture(new File(app.main.getCacheDir(), "smile.png")).toPath());
        // The test API offers a pack named per run, version "2", with one sticker "smile" holding
        // the PNG bytes; opening a chat starts the download.
        app.api.setEmoticonGroup(EMOTICON_ITEM, pack, "2", Collections.singletonMap("smile", smile));
        ActionActivity chat = openChat("");
        Chat.await(() -> EmoticonManager.getInstance().getLocalEmoticonPath(pack, "smile") != null);
        File sticker = new File(EmoticonManager.getInstance().getLocalEmoticonPath(pack, "smile"));
        assertArrayEquals(smile, Files.readAllBytes(sticker.toPath()));

        EmoticonWindowView panel = (EmoticonWindowView) chat.findViewById(R.id.emoticon_panel);
        // Builds the first page of the panel and its first cell; clicking it sends an
        // EmoticonMessage naming the pack and sticker.
        GridView page = (GridView) panel.getViewPager().getAdapter().instantiateItem(panel.getViewPager(), 0);
        ImageView shown = (ImageView) ((ViewGroup) page.getAdapter().getView(0, null, page)).getChildAt(0);
        Chat.await(() -> shown.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue("the panel draws the sticker's picture", shown.getDrawable() instanceof GlideBitmapDrawable);
        page.performItemClick(null, 0, 0);
        Chat.settle();
        EmoticonMessage sent = (EmoticonMessage) lastSellerGot();
        assertEquals(pack, sent.getPackId());
        assertEquals("smile", sent.getStickerName());

        // Sending the message back as incoming checks that it is drawn with the emoticon style.
        ImService.get().deliver(sellerPeer, Conversation.ConversationType.PRIVATE, myPeer, sent);
        Chat.settle();
        ListView list = list(chat);
        assertTrue(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getTag() instanceof EmoticonMessageStyle);

        // The local file is overwritten and the server gets new bytes under the same version "2";
        // the file must stay "kept", so an unchanged version is not downloaded again.
        Files.write(sticker.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        app.api.setEmoticonGroup(EMOTICON_ITEM, pack, "2", Collections.singletonMap("smile", "GIF89a-again".getBytes(StandardCharsets.UTF_8)));
        openChat("");
        Chat.settle();
        assertEquals("the same version is not fetched again", "kept", new String(Files.readAllBytes(sticker.toPath()), StandardCharsets.UTF_8));

        // Version "3" is downloaded, replacing the sticker bytes and updating the stored version
        // and group.
        app.api.setEmoticonGroup(EMOTICON_ITEM, pack, "3", Collections.singletonMap("smile", "GIF89a-v3".getBytes(StandardCharsets.UTF_8)));
        openChat("");
        Chat.await(() -> "3".equals(EmoticonManager.getInstance().getLocalVersion(app.main)));
        assertEquals("GIF89a-v3", new String(Files.readAllBytes(sticker.toPath()), StandardCharsets.UTF_8));
        assertNotNull(EmoticonManager.getInstance().getLocalGroup(app.main));

        // Version "4" lists a sticker with no bytes; the whole update must fail, leaving version
        // "3" and the existing file in place.
        app.api.setEmoticonGroup(EMOTICON_ITEM, pack, "4", Collections.singletonMap("smile", (byte[]) null));
        openChat("");
        Chat.settle();
        assertEquals("a sticker the server lacks fails the update", "3", EmoticonManager.getInstance().getLocalVersion(app.main));
        assertEquals("GIF89a-v3", new String(Files.readAllBytes(sticker.toPath()), StandardCharsets.UTF_8));
    }
}
