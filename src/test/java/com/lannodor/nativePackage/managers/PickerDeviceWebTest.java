/*
 * Tests React Native modules in a started app. One is the car-brand picker: a bottom dialog that
 * drills through brand, series and trim lists and passes the chosen path to a callback. Another
 * gives the device info constants. The third is the web view manager, whose payment JavaScript
 * bridge reports failure back to the page. StartedApp is created fresh for each test and supplies
 * module lookup, the React host and the main activity. Dialog work is posted to the main looper,
 * so each show() is followed by idleMainLooper() before the dialog is inspected.
 */
package com.lannodor.nativePackage.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.TRIReactWebViewManager;
import com.jalsaria.paysdk.CommonPay;
import com.jalsaria.testsupport.StartedApp;
import com.lannodor.bxmodules.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerDeviceWebTest {
    /**
     * Three brands in the order 本田, 奥迪, 宝马; only 宝马 goes three levels deep, through 3系 to three
     * trims, two of them starting with a year.
     */
    private static final String CARS = "["
            + "{\"label\":\"本田\",\"value\":\"honda\",\"children\":[{\"label\":\"雅阁\",\"value\":\"accord\"}]},"
            + "{\"label\":\"奥迪\",\"value\":\"audi\",\"children\":[{\"label\":\"A4L\",\"value\":\"a4l\"}]},"
            + "{\"label\":\"宝马\",\"value\":\"bmw\",\"children\":[{\"label\":\"3系\",\"value\":\"3\",\"children\":["
            + "{\"label\":\"经典版 318i\",\"value\":\"318\"},{\"label\":\"2018款 320Li\",\"value\":\"320\"},"
            + "{\"label\":\"2020款 325Li\",\"value\":\"325\"}]}]}]";
    private StartedApp app;

    @Before
    public void setUp() throws Exception {
        app = new StartedApp();
    }

    /**
     * When id is 0 each child must itself be a TextView; otherwise the TextView with that id
     * inside each child is read. Hidden labels are recorded as "" so the assertions show which are
     * visible.
     */
    private static List<String> texts(ViewGroup group, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView text = id == 0 ? (TextView) child : (TextView) child.findViewById(id);
            found.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return found;
    }

    /** The rows of one level's list, each as "header|title". */
    private static List<String> rows(ListView list) {
        // getView with a null convertView builds a fresh row each time, so no recycled state leaks
        // between rows; a hidden header gives "" before the bar.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = (TextView) row.findViewById(R.id.header);
            rows.add((header.getVisibility() == View.VISIBLE ? header.getText() : "") + "|"
                    + ((TextView) row.findViewById(R.id.title)).getText());
        }
        return rows;
    }

    /**
     * Collects the first callback argument; the same list is shared across shows, so a second pick
     * lands at index 1.
     */
    private static Callback into(final List<WritableArray> results) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                results.add((WritableArray) args[0]);
            }
        };
    }

    @Test
    public void carBrandPickerDrillsDownAndCallsBackWithThePath() {
        final List<WritableArray> results = new ArrayList<>();
        app.module(TRICarBrandBottomView.class).show(JavaOnlyMap.of("title", "选择车型", "maxLevel", 3, "selectData", CARS), into(results));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("选择车型", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        LinearLayout lists = (LinearLayout) dialog.findViewById(R.id.lists);
        ListView brands = (ListView) lists.getChildAt(0);
        // Rows are regrouped by letter: data order 本田, 奥迪, 宝马 becomes 奥迪 under A, 宝马 under B, then
        // 本田 with no header because it shares B. The side bar lists each letter once.
        assertEquals("[A|奥迪, B|宝马, |本田]", rows(brands).toString());
        assertEquals("[A, B]", texts((ViewGroup) dialog.findViewById(R.id.side_bar), 0).toString());

        // Position 1 is 宝马 in the sorted list, not 奥迪 as in the data. Its only series, at 0, then
        // opens the third list.
        brands.performItemClick(null, 1, 1);
        ((ListView) lists.getChildAt(1)).performItemClick(null, 0, 0);
        ListView models = (ListView) lists.getChildAt(2);
        // Trims with a year are listed newest first under that year as header, and the rest come
        // last under 其他: data order 318i, 320Li, 325Li becomes 325Li, 320Li, 318i.
        assertEquals("[2020款|2020款 325Li, 2018款|2018款 320Li, 其他|经典版 318i]", rows(models).toString());

        // Picking at the last level closes the dialog and calls back once, with the path ordered
        // from the leaf up to the brand.
        models.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        assertEquals("[{label=2018款 320Li, value=320}, {label=3系, value=3}, {label=宝马, value=bmw}]", results.get(0).toString());

        // With maxLevel 2 the pick ends at the series, so the path has two entries; no title is
        // passed this time.
        app.module(TRICarBrandBottomView.class).show(JavaOnlyMap.of("maxLevel", 2, "selectData", CARS), into(results));
        ShadowLooper.idleMainLooper();
        lists = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lists);
        ((ListView) lists.getChildAt(0)).performItemClick(null, 1, 1);
        ((ListView) lists.getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals("a two-level pick: the model and its brand",
                "[{label=3系, value=3}, {label=宝马, value=bmw}]", results.get(1).toString());
    }

    @Test
    public void aModelWithManyTrimsListsTheYearsNewestFirstThenTheRest() {
        // Builds 32 trims: even i gives "经典版本i", odd i gives the year 2000 + i, so 16 years from
        // 2001 to 2031 and 16 plain labels. Expected: 2031 at row 0, 2001 at row 15, then 经典版本0
        // first under 其他 at row 16.
        StringBuilder trims = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            String label = i % 2 == 0 ? "经典版本" + i : (2000 + i) + "款";
            trims.append(i == 0 ? "" : ",").append("{\"label\":\"").append(label).append("\",\"value\":\"").append(i).append("\"}");
        }
        app.module(TRICarBrandBottomView.class).show(JavaOnlyMap.of("maxLevel", 3, "selectData",
                "[{\"label\":\"宝马\",\"value\":\"bmw\",\"children\":[{\"label\":\"3系\",\"value\":\"3\",\"children\":[" + trims + "]}]}]"),
                into(new ArrayList<WritableArray>()));
        ShadowLooper.idleMainLooper();
        LinearLayout lists = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lists);
        ((ListView) lists.getChildAt(0)).performItemClick(null, 0, 0);
        ((ListView) lists.getChildAt(1)).performItemClick(null, 0, 0);
        List<String> models = rows((ListView) lists.getChildAt(2));
        assertEquals("2031款|2031款", models.get(0));
        assertEquals("2001款|2001款", models.get(15));
        assertEquals("其他|经典版本0", models.get(16));
    }

    @Test
    public void emptySelectDataShowsNothing() {
        // The dialog shown last before the call; with empty data no new dialog may appear and the
        // callback must not run.
        Dialog before = ShadowDialog.getLatestDialog();
        final boolean[] called = {false};
        app.module(TRICarBrandBottomView.class).show(JavaOnlyMap.of("selectData", "[]"), new Callback() {
            @Override
            public void invoke(Object... args) {
                called[0] = true;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(called[0]);
    }

    @Test
    public void deviceInfoGivesTheVersionNameAndTheDeviceId() {
        TRIDeviceInfoManager device = app.module(TRIDeviceInfoManager.class);
        // The version name is expected to be "1.0.0"; UDID is only checked to be non-empty because
        // its value depends on the device.
        assertEquals("1.0.0", device.getConstants().get("APP_VERSION"));
        assertFalse(String.valueOf(device.getConstants().get("UDID")).isEmpty());
        // The crash reporter keeps the version without being started; it reads back only once
        // started, which the app never does, so only the hand-over is run here.
        device.setFullAppVersion("1.0.0.2412");
    }

    @Test
    public void webViewPaymentEndsInThePagesFailureCallbackEscaped() {
        TRIReactWebViewManager manager = null;
        // Scans the host's view managers for the web view manager; if none is found, manager stays
        // null and createView throws, failing the test.
        for (ViewManager viewManager : app.host.getViewManagers()) {
            if (viewManager instanceof TRIReactWebViewManager) {
                manager = (TRIReactWebViewManager) viewManager;
            }
        }
        // The themed context is built from the host's current React context and the main activity.
        WebView webView = manager.createView(new ThemedReactContext((ReactApplicationContext) app.host.getCurrentReactContext(), app.main));
        // A new web view carries CommonPay bridges under "weixin" and "alipay" and loads no URL on
        // its own.
        assertTrue(shadowOf(webView).getJavascriptInterface("weixin") instanceof CommonPay);
        assertNull(shadowOf(webView).getLastLoadedUrl());

        ((CommonPay) shadowOf(webView).getJavascriptInterface("alipay")).pay("T'1\\\n", "{\"amount\":100}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:window.alipay.onFail('T\\'1\\\\\\n','unpaid','alipay 支付不可用，订单 T\\'1\\\\\\n 未支付')",
                shadowOf(webView).getLastLoadedUrl());
    }
}
