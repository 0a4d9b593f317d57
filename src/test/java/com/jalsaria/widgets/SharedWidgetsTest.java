/*
 * Checks three shared widgets inside a bare Activity. GuideWindow shows a background popup and a
 * content popup, which the tests read through reflection to see whether each is showing. The guide
 * is expected to close on a tap on its background or on the first menu key-down.
 * RotateProgressDialog hides its hint for an empty message and animates its progress drawable, and
 * TitleNotifyLayout shows its text and passes close taps on.
 */
package com.jalsaria.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannodor.bxmodules.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a freshly created and resumed activity to anchor windows and dialogs on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads one of the guide's popups by field name; a missing name fails with
     * NoSuchFieldException.
     */
    private static PopupWindow window(GuideWindow guide, String name) throws Exception {
        Field field = GuideWindow.class.getDeclaredField(name);
        field.setAccessible(true);
        return (PopupWindow) field.get(guide);
    }

    /**
     * Both popups are asserted open here, so every close check starts from a guide that is
     * showing.
     */
    private GuideWindow showGuide() throws Exception {
        GuideWindow guide = new GuideWindow(activity, 200, 100);
        guide.setImage(R.drawable.bx_no_img);
        guide.showAsCenterHorizontal(activity.getWindow().getDecorView(), 20);
        assertTrue(window(guide, "bgWindow").isShowing());
        assertTrue(window(guide, "contentWindow").isShowing());
        return guide;
    }

    @Test
    public void guideWindowShowsItsImageAndClosesOnBackgroundTapAndFirstMenuDown() throws Exception {
        GuideWindow top = new GuideWindow(activity, 200, 100);
        // This guide has no image and is shown at the top; its content window is expected to show
        // only after 100 ms of looper time.
        top.showAsCenterTop(activity.getWindow().getDecorView(), 0, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue("the image follows the background", window(top, "contentWindow").isShowing());

        GuideWindow tapped = showGuide();
        // A tap on the background's content view must close both popups.
        window(tapped, "bgWindow").getContentView().performClick();
        assertFalse(window(tapped, "bgWindow").isShowing());
        assertFalse(window(tapped, "contentWindow").isShowing());

        GuideWindow keyed = showGuide();
        View background = window(keyed, "bgWindow").getContentView();
        // This down event has a repeat count of 1, so together with the up event it must leave the
        // guide open.
        background.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 1));
        background.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue("repeats and the up event leave the guide open", window(keyed, "bgWindow").isShowing());
        // Only a down event without repeats closes the guide.
        background.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(window(keyed, "bgWindow").isShowing());
        assertFalse(window(keyed, "contentWindow").isShowing());
    }

    @Test
    public void rotateProgressDialogAnimatesAndHidesAnEmptyMessage() {
        // With an empty message the hint is hidden, and after the looper runs the progress
        // background must be an animating AnimationDrawable.
        RotateProgressDialog empty = new RotateProgressDialog(activity);
        empty.setMessage("");
        empty.show();
        ShadowLooper.idleMainLooper();
        assertTrue(((AnimationDrawable) empty.findViewById(R.id.progress_percent).getBackground()).isRunning());
        assertEquals(View.GONE, empty.findViewById(R.id.hint).getVisibility());

        // With text, the hint is shown and holds that text.
        RotateProgressDialog withText = new RotateProgressDialog(activity);
        withText.setMessage("加载中");
        withText.show();
        TextView hint = (TextView) withText.findViewById(R.id.hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("加载中", hint.getText().toString());
    }

    @Test
    public void titleNotifyLayoutShowsTextAndForwardsClose() {
        TitleNotifyLayout layout = new TitleNotifyLayout(activity);
        layout.setText("网络不可用");
        // A one-element array lets the anonymous listener record the close tap.
        final boolean[] closed = {false};
        layout.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closed[0] = true;
            }
        });
        assertEquals("网络不可用", ((TextView) layout.findViewById(R.id.content)).getText().toString());
        // A tap on the close view must reach the listener given to setOnCloseListener.
        layout.findViewById(R.id.close).performClick();
        assertTrue(closed[0]);
    }
}
