/*
 * Runs one long Robolectric test that drives the app step by step. It starts a local API server,
 * builds MainActivity, then calls native modules and view managers as the JavaScript side would.
 * After each action it lets queued work run with waitFor, prints the newly emitted JavaScript
 * events with step, and may draw the screen to a PNG with save. The host and eventsShown fields
 * are shared by run and step, so host must be set before the first step. Each section depends on
 * the ones before it: the chat steps, for example, need the signed-in user and the delivered
 * message.
 */
package com.jalsaria.trinity.example;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.TRIReactWebViewManager;
import com.jalsaria.paysdk.CommonPay;
import com.jalsaria.trinity.MainActivity;
import com.jalsaria.trinity.notification.NotificationIds;
import com.lannodor.nativePackage.managers.TRICarBrandBottomView;
import com.lannodor.nativePackage.managers.TRIChatManager;
import com.lannodor.nativePackage.managers.TRIConversationsView;
import com.lannodor.nativePackage.managers.TRIDeviceInfoManager;
import com.lannodor.nativePackage.managers.TRILocationManager;
import com.lannodor.nativePackage.managers.TRIMapViewManager;
import com.lannodor.nativePackage.managers.TRIRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import io.rong.imlib.ImService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import stub.marketplace.MarketplaceApiServer;
import zentara.jalsaria.com.imkit.data.UserChatInfoPref;

/**
 * Plays the React Native host: starts the app from its manifest, asks the package for its modules,
 * calls them as the JavaScript side would, prints what reached JavaScript and saves screenshots to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    /**
     * Set in run before any call to step, which reads the current React context from it.
     */
    private ReactInstanceManager host;
    /**
     * Counts the emitted events already printed; for example, with 3 shown and 5 emitted, step
     * prints events 3 and 4 and then stores 5.
     */
    private int eventsShown;

    @Test
    public void run() throws Exception {
        MarketplaceApiServer api = new MarketplaceApiServer().start();
        // The property is set before the activity is built, so any reading of it during startup
        // already sees the server's address.
        System.setProperty("bx.api.host", api.baseUrl());
        System.out.println("API stand-in at " + api.baseUrl());

        // setup() drives the activity through create, start and resume, so the React host exists
        // when it is fetched below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        for (NativeModule module : host.getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        for (ViewManager manager : host.getViewManagers()) {
            System.out.println("view manager: " + manager.getName());
        }

        TRIRouter router = host.getNativeModule(TRIRouter.class);
        System.out.println("route constants: " + router.getConstants());
        // Routes an unknown URL, and the step prints whatever the router sent to JavaScript in
        // response.
        router.route("trinity://no_such_screen");
        step("route trinity://no_such_screen");
        save(activity, "start");

        // The device's position, as the map/location stand-in reports it.
        BDLocation fix = new BDLocation();
        fix.setLocType(61);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setRadius(30);
        fix.setAddrStr("上海市黄浦区人民大道120号");
        LocationClient.setDeviceLocation(fix);

        host.getNativeModule(TRIMapViewManager.class).showLocation("南京东路步行街", 31.2371f, 121.48f);
        // open picks up the intent that showLocation started, if any; otherwise it returns the
        // same activity.
        Activity map = open(activity);
        step("TRIMapViewManager.showLocation");
        save(map, "map");

        TRILocationManager places = host.getNativeModule(TRILocationManager.class);
        // Each call gets a promise that only prints its outcome, so a failure shows in the output
        // instead of stopping the run.
        places.getCurrentLocation(print("getCurrentLocation"));
        places.findNearPOIByKeyword("二手车", print("findNearPOIByKeyword 二手车"));
        step("TRILocationManager");

        // Chat: sign in, a message from a seller, the list, the chat.
        api.setTokenIssuer(ImService.get()::tokenFor);
        // Registers two users by id, token and display name, so that the sign-in and the later
        // message from the other peer have accounts.
        api.registerUser("12", "user-token-12", "买家小明", null);
        api.registerUser("13", "user-token-13", "卖家老王", null);
        host.getNativeModule(TRIChatManager.class).setUser("12", "user-token-12");
        final Context app = activity.getApplicationContext();
        // Waits until a chat peer id is stored and that peer is connected. The id is read twice
        // because the first read may still be null. The wait lasts at most 40 rounds.
        waitFor(() -> UserChatInfoPref.getUserChatPeerId(app) != null
                && ImService.get().isConnected(UserChatInfoPref.getUserChatPeerId(app)));
        String me = UserChatInfoPref.getUserChatPeerId(app);
        step("TRIChatManager.setUser(\"12\", ...): chat peer " + me);

        ImService.get().deliver("u13_1", Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("车还在，随时可以看车"));
        // A condition that is always false runs all 40 rounds, about one second plus main-thread
        // work, to let the delivery settle.
        waitFor(() -> false);
        // The notification is looked up by its fixed id and may be null, hence the check below.
        android.app.Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationIds.NOTIFICATION_ID_BX_INFO);
        step("a message from u13_1 arrives");
        if (notification != null) {
            System.out.println("   notification: " + notification.extras.getString(android.app.Notification.EXTRA_TITLE)
                    + " " + notification.extras.getString(android.app.Notification.EXTRA_TEXT));
        }
        host.getNativeModule(TRIChatManager.class).getUnreadMessagesCount();
        step("TRIChatManager.getUnreadMessagesCount");

        // The last matching view manager wins; if none matches, conversations stays null.
        TRIConversationsView conversations = null;
        for (ViewManager manager : host.getViewManagers()) {
            if (manager instanceof TRIConversationsView) {
                conversations = (TRIConversationsView) manager;
            }
        }
        // The view gets a themed context built from the current React context and this activity,
        // as a React root would give it.
        FrameLayout listView = conversations.createView(new ThemedReactContext((ReactApplicationContext) host.getCurrentReactContext(), activity));
        activity.getReactRootView().addView(listView);
        waitFor(() -> false);
        step("TRIConversationsView shown");
        save(activity, "chat_list");
        // The depth-first search finds the first ListView in the created view. The click then uses
        // a row view from the adapter at position 0.
        ListView rows = find(listView, ListView.class);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        step("tap on the first conversation");

        // The tap reports its target as the data of the last emitted event, a URL string, which is
        // routed here as JavaScript would.
        router.route((String) host.getCurrentReactContext().getEmittedEvents()
                .get(host.getCurrentReactContext().getEmittedEvents().size() - 1).data);
        Activity chat = open(activity);
        // Lets the chat screen finish setting up before its input and send button are used.
        waitFor(() -> false);
        ((TextView) chat.findViewById(com.lannodor.imkit.R.id.input_text)).setText("明天下午去看车");
        chat.findViewById(com.lannodor.imkit.R.id.send).performClick();
        waitFor(() -> false);
        step("TRIRouter.route(chat) and a message sent");
        // Lists what the receiving side now holds for this conversation, which shows whether the
        // typed message was sent.
        for (Message message : ImService.get().messages("u13_1", Conversation.ConversationType.PRIVATE, me)) {
            System.out.println("   u13_1 has: " + ((TextMessage) message.getContent()).getContent());
        }
        save(chat, "chat");

        // Device info, the car brand picker and the payment web view.
        TRIDeviceInfoManager device = host.getNativeModule(TRIDeviceInfoManager.class);
        System.out.println("== TRIDeviceInfoManager constants: " + device.getConstants());
        device.setFullAppVersion("1.0.0.2412");

        // The picker data has three levels on the first brand and none on the second, which
        // matches the maxLevel of 3 passed below.
        String cars = "[{\"label\":\"宝马\",\"value\":\"bmw\",\"children\":[{\"label\":\"3系\",\"value\":\"3\","
                + "\"children\":[{\"label\":\"2020款 325Li\",\"value\":\"325\"}]}]},{\"label\":\"奥迪\",\"value\":\"audi\"}]";
        host.getNativeModule(TRICarBrandBottomView.class).show(JavaOnlyMap.of("title", "选择车型", "maxLevel", 3, "selectData", cars),
                args -> System.out.println("   picker callback: " + args[0]));
        waitFor(() -> false);
        // The most recent dialog is taken to be the picker that show just opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        // The lists view holds one ListView per level, in level order, and the clicks below select
        // one row in each.
        ViewGroup levels = (ViewGroup) picker.findViewById(com.lannodor.bxmodules.R.id.lists);
        ((ListView) levels.getChildAt(0)).performItemClick(null, 1, 1);
        ((ListView) levels.getChildAt(1)).performItemClick(null, 0, 0);
        ((ListView) levels.getChildAt(2)).performItemClick(null, 0, 0);
        step("TRICarBrandBottomView.show and 宝马 > 3系 > 2020款 325Li chosen");

        // For each web view manager of this type, a view is created and the pay method of its
        // "alipay" JavaScript interface is called directly, as a page script would call it.
        for (ViewManager manager : host.getViewManagers()) {
            if (manager instanceof TRIReactWebViewManager) {
                WebView web = ((TRIReactWebViewManager) manager).createView(
                        new ThemedReactContext((ReactApplicationContext) host.getCurrentReactContext(), activity));
                ((CommonPay) Shadows.shadowOf(web).getJavascriptInterface("alipay")).pay("T20261217", "{\"amount\":100}");
                waitFor(() -> false);
                step("TRIReactWebView: window.alipay.pay(...)");
                // The last loaded URL shows which page the pay call led the web view to.
                System.out.println("   page loads: " + Shadows.shadowOf(web).getLastLoadedUrl());
            }
        }
        // The server is stopped only at the end, because every step above may call it.
        api.stop();
    }

    /** Lets background work and the main thread run until the condition holds, or for a while. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, and each round runs the main looper and
        // sleeps 25 ms. The wait is about one second at most.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The looper runs once more even when the condition held at once, so work posted just
        // before is not left waiting.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first in pre-order and returns the view itself if it matches, or null if
     * nothing under it does.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A promise that prints how JavaScript's call ended. */
    private static Promise print(final String call) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println("   " + call + " resolved: " + value);
            }

            @Override
            public void reject(String code, String message) {
                // Only the code is printed; the message is dropped.
                System.out.println("   " + call + " rejected: " + code);
            }
        };
    }

    /** Starts the activity that from asked for, as the system would. */
    private static Activity open(Activity from) {
        // Takes the next started intent out of the shadow's queue, so a later call sees only
        // activities started after this one.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return from;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Building the activity with the intent lets it read its extras, as a real launch
            // would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread run, then prints the events JavaScript received since the last step. */
    private void step(String what) {
        // The main looper runs first, so events posted to the main thread count in this step.
        ShadowLooper.idleMainLooper();
        ReactContext context = host.getCurrentReactContext();
        System.out.println("== " + what);
        for (ReactContext.Event event : context.getEmittedEvents().subList(eventsShown, context.getEmittedEvents().size())) {
            System.out.println("   JS event: " + event);
        }
        eventsShown = context.getEmittedEvents().size();
        // The front activity is the last one resumed among those still resumed, or null when none
        // is resumed.
        Activity front = com.jalsaria.ActivityManager.getInstance().getCurActivity();
        System.out.println("   in front: " + (front == null ? "nothing" : front.getClass().getSimpleName()));
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 720 by 1280 pixels gives every screenshot the same
        // size as its bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is relative to the working directory, and the result of mkdirs is not
        // checked.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
