/*
 * Tests URI routing and fragment hosting. Before each test a MainActivity is started, the
 * TRIRouter native module is taken from its React Native host, and the "trinity" scheme is set up
 * with a "probe" path that builds ProbeFragment. A routed URI that the parser accepts starts
 * ActionActivity, and ActionActivity shows the fragment class named in its intent. Other tests
 * cover how BaseParser encodes and decodes arguments in a URI, how the host behaves when recreated
 * or given no fragment, and how activity results reach a listener.
 */
package com.lannodor.bxmodules.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.jalsaria.activity.ActionActivity;
import com.jalsaria.activity.ActivityResultListener;
import com.jalsaria.activity.BaseFragment;
import com.jalsaria.schema.BaseParser;
import com.jalsaria.schema.SimpleSchemaParser;
import com.jalsaria.trinity.MainActivity;
import com.lannodor.bxmodules.R;
import com.lannodor.nativePackage.managers.TRIRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /**
     * Smallest fragment that makes its arguments and title visible, so tests can check both
     * reached the screen.
     */
    public static class ProbeFragment extends BaseFragment {
        @Override
        protected View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            // Needs an arguments bundle; if none is set, getArguments() returns null and this line
            // throws.
            view.setText(getArguments().getString("k"));
            return view;
        }

        @Override
        protected void initTitle(TitleDef title) {
            title.m_title = "探针";
            title.m_visible = true;
        }
    }

    /**
     * Target type for BaseParser.getArgs; the field names must match the map keys used in
     * argsSurviveTheUriRoundTrip, which fills them by name, including an int and a list.
     */
    public static class Args {
        String toPeerId;
        int count;
        List<String> tags;
    }

    private MainActivity activity;
    private TRIRouter router;

    @Before
    public void setUp() {
        // setup() runs the full lifecycle, so the application and its React host exist before the
        // native module is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        router = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getNativeModule(TRIRouter.class);
        // Router is configured through static calls, so the scheme and the probe registration are
        // applied again before each test.
        Router.setScheme("trinity");
        Router.register("probe", new SimpleSchemaParser(ProbeFragment.class, new String[]{"k"}));
    }

    @Test
    public void routeStartsWhatTheParserGivesAndNothingOtherwise() {
        ShadowActivity shadow = shadowOf(activity);
        // With the k argument present, the parser accepts the URI and the intent it starts is for
        // ActionActivity, not a separate activity per fragment.
        router.route("trinity://probe?k=v1");
        Intent started = shadow.getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), started.getComponent().getClassName());

        // Each of these must start nothing: k is missing, the host is not registered, the scheme
        // is foreign, and the string is not a URI. getNextStartedActivity takes one queued intent
        // off, so null here proves none of the four started anything.
        router.route("trinity://probe");
        router.route("trinity://nowhere?x=1");
        router.route("other://probe?k=v");
        router.route(":::");
        assertNull(shadow.getNextStartedActivity());

        // An unknown host with a fallback parameter is expected to route to the fallback URI;
        // Uri.encode stops its own ? and = from being read as part of the outer query.
        router.route("trinity://nowhere?fallback=" + Uri.encode("trinity://probe?k=v2"));
        assertNotNull(shadow.getNextStartedActivity());
    }

    @Test
    public void argsSurviveTheUriRoundTrip() {
        Map<String, Object> args = new HashMap<>();
        args.put("toPeerId", "u12_1");
        args.put("count", 5);
        args.put("tags", Arrays.asList("a b", "c&d"));
        // makeUri splits "CHAT/detail" into authority CHAT and path /detail; the values "a b" and
        // "c&d" contain a space and an & to prove encoding survives the query string.
        Uri uri = BaseParser.makeUri("CHAT/detail", args, "trinity://home");
        assertEquals("CHAT", uri.getAuthority());
        assertEquals("/detail", uri.getPath());
        Args parsed = BaseParser.getArgs(uri, Args.class);
        assertEquals("u12_1", parsed.toPeerId);
        // The count comes back as the int 5, not a string, so getArgs converts query values to the
        // field types.
        assertEquals(5, parsed.count);
        assertEquals(Arrays.asList("a b", "c&d"), parsed.tags);
    }

    @Test
    public void actionActivityHostsTheNamedFragmentAgainWhenRecreatedOrFinishes() {
        Bundle args = new Bundle();
        args.putString("k", "你好");
        // The intent names the fragment class and carries the bundle that becomes the fragment's
        // arguments.
        Intent intent = ActionActivity.makeFragmentIntent(activity, ProbeFragment.class, args);
        ActivityController<ActionActivity> controller = Robolectric.buildActivity(ActionActivity.class, intent).setup();
        ActionActivity host = controller.get();
        assertTrue(host.getFragment() instanceof ProbeFragment);
        assertEquals("你好", ((TextView) host.getFragment().getView()).getText().toString());
        assertEquals("探针", ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());
        // recreate() destroys and rebuilds the host, and the restored fragment still shows "你好",
        // so the arguments survive recreation.
        ActionActivity recreated = controller.recreate().get();
        assertEquals("the restored fragment", "你好", ((TextView) recreated.getFragment().getView()).getText().toString());

        // The cast selects the Class overload for a null class; with no fragment to show, the host
        // is expected to finish at once.
        ActionActivity empty = Robolectric.buildActivity(ActionActivity.class,
                ActionActivity.makeFragmentIntent(activity, (Class<? extends BaseFragment>) null, null)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void activityResultReachesTheListenerOnce() {
        ActivityController<ActionActivity> controller = Robolectric.buildActivity(ActionActivity.class,
                ActionActivity.makeFragmentIntent(activity, ProbeFragment.class, new Bundle())).setup();
        ActionActivity host = controller.get();
        // A one-element array lets the anonymous listener count calls.
        final int[] calls = {0};
        host.setActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                calls[0]++;
                assertEquals(7, requestCode);
            }
        });
        Intent request = new Intent(host, MainActivity.class);
        // Two request-and-result cycles with request code 7, but the listener must fire only once,
        // and the host must not finish because of the result.
        host.startActivityForResult(request, 7);
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent());
        host.startActivityForResult(request, 7);
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(1, calls[0]);
        assertFalse(host.isFinishing());
    }
}
