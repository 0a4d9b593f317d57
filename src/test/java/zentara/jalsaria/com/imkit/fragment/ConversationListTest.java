/*
 * Robolectric tests of the chat conversation list. setUp signs in a fresh user, stores names for
 * two senders and delivers one text from u80_1, then a text and a location from u90_1. The first
 * test opens the list through the CHAT_LIST scheme and checks the rows. It then deletes a row
 * after confirming and opens the blacklist from the title bar, and the back action closes the
 * screen. The second test mounts the same list inside the React activity, then checks that a load
 * while disconnected hides the spinner.
 */
package zentara.jalsaria.com.imkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jalsaria.activity.ActionActivity;
import com.jalsaria.imsdk.UserInfoDBManager;
import com.jalsaria.testsupport.Chat;
import com.jalsaria.testsupport.StartedApp;
import com.jalsaria.trinity.MainActivity;
import com.lannodor.imkit.R;
import com.lannodor.nativePackage.managers.TRIConversationsView;

import io.rong.imlib.ImService;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zentara.jalsaria.com.imkit.schemeParser.ConversationListFragmentParser;
import com.lannodor.bxmodules.router.IntentResultWrapper;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private MainActivity main;
    /**
     * The nanoTime suffix gives each test instance its own user id.
     */
    private final String me = "u70_" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Chat.signIn(main.getApplication(), me);
        // 86400000 ms is one day, so each stored name carries a time one day after now.
        long tomorrow = System.currentTimeMillis() + 86400000L;
        UserInfoDBManager.getInstance(main).insertOrReplaceUserInfo(new UserInfo("u80_1", "老王", null), tomorrow);
        UserInfoDBManager.getInstance(main).insertOrReplaceUserInfo(new UserInfo("u90_1", "小李", null), tomorrow);
        // u90_1's two messages are delivered last, which makes its conversation the newest, with
        // two unread.
        ImService.get().deliver("u80_1", Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("车还在吗"));
        ImService.get().deliver("u90_1", Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("在"));
        ImService.get().deliver("u90_1", Conversation.ConversationType.PRIVATE, me,
                LocationMessage.obtain(31.23, 121.47, "人民广场", null));
        // Chat.settle runs after each step that starts work and before the assertions that read
        // its result.
        Chat.settle();
    }

    /**
     * The cast fails if the id is missing from the row or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView list(View root) {
        return (ListView) root.findViewById(android.R.id.list);
    }

    @Test
    public void listShowsConversationsDeletesOnConfirmAndOpensTheBlacklist() throws Exception {
        // The parser's result is cast to IntentResultWrapper to get the Intent that hosts the list
        // in an ActionActivity; the second test reuses the same URI.
        Intent intent = ((IntentResultWrapper) new ConversationListFragmentParser()
                .parse(main, Uri.parse("trinity://CHAT_LIST"), null)).getIntent();
        ActionActivity host = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        Chat.settle();
        ListView list = list(host.getFragment().getView());
        // There are 2 rows, one per sender. Row 0 is 小李 because its location message arrived last,
        // so its summary is the location label and its unread count is 2.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("小李", text(newest, R.id.name));
        assertEquals("[位置信息]", text(newest, R.id.summary));
        assertEquals("2", text(newest, R.id.unread));
        assertEquals("老王", text(list.getAdapter().getView(1, null, list), R.id.name));

        // Long-pressing row 0 and pressing the dialog's positive button removes 小李's conversation,
        // leaving only 老王.
        list.getOnItemLongClickListener().onItemLongClick(list, newest, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Chat.settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("老王", text(list.getAdapter().getView(0, null, list), R.id.name));

        // u80_1 is blacklisted before the title-bar tap, so the blacklist screen has exactly one
        // entry to show.
        ImService.get().setBlacklist(me, "u80_1");
        host.findViewById(com.lannodor.bxmodules.R.id.right_text).performClick();
        // The Intent the host started is built into a second ActionActivity, which must hold the
        // blacklist fragment.
        Intent blacklistIntent = shadowOf(host).getNextStartedActivity();
        ActionActivity blacklist = Robolectric.buildActivity(ActionActivity.class, blacklistIntent).setup().get();
        Chat.settle();
        assertTrue(blacklist.getFragment() instanceof ConversationBlackListFragment);
        ListView blocked = list(blacklist.getFragment().getView());
        assertEquals(1, blocked.getAdapter().getCount());
        assertEquals("老王", text(blocked.getAdapter().getView(0, null, blocked), R.id.name));

        // The fragment's left action must finish the host activity.
        host.getFragment().getView().findViewById(R.id.left_action).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void conversationsViewShowsTheListInsideTheReactActivityAndOfflineNoSpinner() throws Exception {
        // The view manager creates the view with a themed context over the live React context. The
        // view is then added to the root view so that it is attached before settling.
        ReactInstanceManager react = ((ReactApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager();
        TRIConversationsView manager = StartedApp.viewManager(react, TRIConversationsView.class);
        FrameLayout view = manager.createView(new ThemedReactContext((ReactApplicationContext) react.getCurrentReactContext(), main));
        main.getReactRootView().addView(view);
        Chat.settle();
        // The list's place inside the React view is not fixed, so it is found by searching the
        // tree.
        ListView list = findList(view);
        assertEquals(2, list.getAdapter().getCount());

        // The client is disconnected before the new activity is built, so its first load fails.
        RongIMClient.getInstance().disconnect();
        Chat.settle();
        ActionActivity offline = Robolectric.buildActivity(ActionActivity.class, ((IntentResultWrapper) new ConversationListFragmentParser()
                .parse(main, Uri.parse("trinity://CHAT_LIST"), null)).getIntent()).setup().get();
        Chat.settle();
        assertEquals("a failed first load ends the spinner", View.GONE,
                offline.getFragment().getView().findViewById(R.id.loading).getVisibility());
    }

    /**
     * This is a depth-first, pre-order search that returns the first ListView found, or null if
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
