/*
 * Robolectric tests of the app's map and place features, driven through the main activity and its
 * React Native modules. They cover marking a place on the map and what a tap on its bubble does,
 * and the result the location picker returns. They check that nearby-place lookups resolve or
 * reject a promise, and how LocationManager shares fixes and times out waiting listeners. They
 * also cover the map URI parser, the city list and the China bounding box. Before each test the
 * device position is faked through LocationClient.setDeviceLocation. startNext follows each
 * activity that a step launches.
 */
package com.jalsaria.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.jalsaria.activity.BaiduMapActivity;
import com.jalsaria.activity.MyLocationActivity;
import com.jalsaria.data.CityManager;
import com.jalsaria.schema.BaiduMapActivityParser;
import com.jalsaria.schema.SimpleSchemaParser;
import com.jalsaria.trinity.MainActivity;
import com.lannodor.bxmodules.R;
import com.lannodor.bxmodules.router.IntentResultWrapper;
import com.lannodor.bxmodules.router.Router;
import com.lannodor.bxmodules.util.StoreManager;
import com.lannodor.nativePackage.managers.TRILocationManager;
import com.lannodor.nativePackage.managers.TRIMapViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsAndPlacesTest {
    private MainActivity main;
    private ReactInstanceManager host;

    /**
     * Records what a native module settles with. On reject, only the error code is kept.
     */
    static class RecordingPromise implements Promise {
        Object value;
        String error;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            error = code;
        }
    }

    /**
     * Builds a fake device fix at the given coordinates and address, with a fixed location type
     * and radius.
     */
    static BDLocation fix(double lat, double lng, String address) {
        BDLocation fix = new BDLocation();
        fix.setLocType(61);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setRadius(30);
        fix.setAddrStr(address);
        return fix;
    }

    @Before
    public void setUp() {
        // Every test starts with the device at this fix, which is the one tests without their own
        // fix expect.
        LocationClient.setDeviceLocation(fix(31.2304, 121.4737, "上海市黄浦区人民大道120号"));
        // setup runs the full lifecycle, so the React host and its native modules exist.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((ReactApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @After
    public void finishLocationRequests() {
        // Thirteen seconds of main-looper time is more than the longest timeout used here (5 s).
        // Pending location requests and their timers therefore run out instead of leaking into the
        // next test.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
    }

    /**
     * Takes the intent the previous step started and checks its target class. It then builds that
     * activity with the intent, as the framework would.
     */
    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showLocationMarksThePlaceAndTheBubbleOpensAMapOrARoute() {
        // The coordinates go in as floats. Widened to double, 31.2371f is not exactly 31.2371, so
        // the geo: URI registered later widens them the same way, and the final check compares
        // only a prefix.
        host.getNativeModule(TRIMapViewManager.class).showLocation("南京东路步行街", 31.2371f, 121.48f);
        BaiduMapActivity map = startNext(main, BaiduMapActivity.class);
        ShadowLooper.idleMainLooper();
        MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
        MarkerOptions marker = (MarkerOptions) mapView.getMap().getOverlays().get(0);
        // The loose tolerance allows for the float conversion.
        assertEquals(31.2371, marker.getPosition().latitude, 1e-4);
        TextView title = (TextView) mapView.getMap().getInfoWindow().getView().findViewById(R.id.map_bubbleTitle);
        assertEquals("南京东路步行街", title.getText().toString());
        // The location dot shows the device fix, not the marked place.
        assertEquals(31.2304, mapView.getMap().getLocationData().latitude, 1e-6);
        LocationClient.setDeviceLocation(fix(31.24, 121.49, "上海市黄浦区南京东路"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        // Pausing and resuming after a new device fix checks that the dot still follows fixes once
        // the map has loaded.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(map);
        ShadowLooper.idleMainLooper();
        assertEquals("a fix after the map loaded moves the dot", 31.24, mapView.getMap().getLocationData().latitude, 1e-6);

        mapView.getMap().getInfoWindow().getView().performClick();
        ShadowLooper.idleMainLooper();
        // With a last known location and no app for geo: URIs, the tap plans a route and shows no
        // toast.
        assertNull("no geo: handler and a route found: no toast", ShadowToast.getLatestToast());

        // With no last known location, the same tap shows a toast instead.
        LocationManager.getInstance().setLastKnownLocation(null);
        mapView.getMap().getInfoWindow().getView().performClick();
        assertEquals("无法定位，请稍后尝试", ShadowToast.getTextOfLatestToast());

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = "com.example.maps";
        handler.activityInfo.name = "MapsActivity";
        // Once an app answers this exact geo: URI, the tap hands the place to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + (double) 31.2371f + "," + (double) 121.48f)), handler);
        mapView.getMap().getInfoWindow().getView().performClick();
        Intent opened = shadowOf(map).getNextStartedActivity();
        assertTrue(opened.getData().toString().startsWith("geo:31.237"));
    }

    @Test
    public void pickLocationReturnsThePlaceWhereTheMapSettles() {
        // The scheme and route are registered so that the URI opens the picker through the router.
        Router.setScheme("trinity");
        Router.register("pick_location", new SimpleSchemaParser(MyLocationActivity.class));
        Router.action(main, "trinity://pick_location");
        MyLocationActivity picker = startNext(main, MyLocationActivity.class);
        ShadowLooper.idleMainLooper();
        TextView pick = (TextView) picker.findViewById(R.id.right_text);
        assertEquals("选取", pick.getText().toString());
        // Before the map moves, the centre label shows the device fix's address.
        assertEquals("上海市黄浦区人民大道120号", ((TextView) picker.findViewById(R.id.center_txt)).getText().toString());

        pick.performClick();
        // Tapping pick finishes the picker with RESULT_OK and puts the serialized place under
        // "location".
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        BXLocation picked = (BXLocation) shadowOf(picker).getResultIntent().getSerializableExtra("location");
        assertEquals("上海市黄浦区人民大道120号", picked.getDetailAddr());
        assertEquals(31.2304, picked.getLatitude(), 1e-6);
    }

    @Test
    public void nearbyPlacesResolveAsJsonOrRejectWhenNoneMatch() {
        // The search is centred on a last known location that has no address.
        LocationManager.getInstance().setLastKnownLocation(new BXLocation(fix(31.2304, 121.4737, null)));
        TRILocationManager places = host.getNativeModule(TRILocationManager.class);
        RecordingPromise near = new RecordingPromise();
        places.getCurrentLocation(near);
        ShadowLooper.idleMainLooper();
        // The promise resolves with a JSON array string of named places, which includes some
        // places and leaves others out.
        assertTrue(String.valueOf(near.value).startsWith("[{\"name\":\"人民广场\""));
        assertTrue(String.valueOf(near.value).contains("南京东路步行街"));
        assertFalse(String.valueOf(near.value).contains("上海火车站"));

        RecordingPromise keyword = new RecordingPromise();
        places.findNearPOIByKeyword("二手车", keyword);
        RecordingPromise none = new RecordingPromise();
        places.findNearPOIByKeyword("游乐园", none);
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(keyword.value).contains("陆家嘴二手车市场"));
        assertFalse("only the current city", String.valueOf(keyword.value).contains("中关村"));
        // When no place matches, the promise is rejected with POI_ERROR instead of resolving with
        // an empty list.
        assertEquals("POI_ERROR", none.error);

        LocationManager.getInstance().setLastKnownLocation(null);
        RecordingPromise noFix = new RecordingPromise();
        places.findNearPOIByLocation(noFix);
        // With no last known location, the promise is rejected before the looper runs.
        assertEquals("POI_ERROR", noFix.error);
    }

    @Test
    public void waitingListenersShareOneFixOrGetNullAfterTheirOwnTimeout() {
        final List<BXLocation> got = new ArrayList<>();
        LocationChangeListener listener = new LocationChangeListener() {
            @Override
            public void onLocationChanged(BXLocation location) {
                got.add(location);
            }
        };
        LocationManager.getInstance().start(listener);
        // Two starts made while the first request is pending both get a callback with the same
        // object, so one fix serves every waiting listener and also becomes the last known
        // location.
        LocationManager.getInstance().start(listener);
        ShadowLooper.idleMainLooper();
        assertEquals(2, got.size());
        assertSame(got.get(0), got.get(1));
        assertEquals("上海市黄浦区人民大道120号", LocationManager.getInstance().getLastKnownLocation().getDetailAddr());

        got.clear();
        LocationClient.setDeviceLocation(null);
        // With no device fix and a 5000 ms timeout, nothing arrives at 4 s, and at 6 s a single
        // null callback arrives.
        LocationManager.getInstance().start(listener, 5000);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(got.isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, got.size());
        assertNull(got.get(0));

        got.clear();
        LocationManager.getInstance().start(listener, 5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A fix that arrives 1 s into the request is delivered at once, and only once.
        LocationClient.setDeviceLocation(fix(39.9042, 116.4074, "北京市东城区"));
        ShadowLooper.idleMainLooper();
        assertEquals("a fix that comes during the request ends it", 1, got.size());
        assertEquals(39.9042, got.get(0).getLatitude(), 1e-6);

        LocationClient.setDeviceLocation(null);
        // The previous request's 5 s timer would fall about 4 s into this one. At 4.5 s there is
        // still no extra null, and this request's own timer delivers its null between 4.5 and 5.5
        // s.
        LocationManager.getInstance().start(listener, 5000);
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals("the ended request's timer leaves the next one running", 1, got.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, got.size());
        assertNull(got.get(1));

        final List<BXLocation> retried = new ArrayList<>();
        // With a 1000 ms timeout, the null arrives at 1 s and the listener restarts with 5000 ms.
        // The fix set at 2 s then reaches it exactly once.
        LocationManager.getInstance().start(new LocationChangeListener() {
            @Override
            public void onLocationChanged(BXLocation location) {
                if (location == null) {
                    LocationManager.getInstance().start(this, 5000);
                } else {
                    retried.add(location);
                }
            }
        }, 1000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LocationClient.setDeviceLocation(fix(31.2304, 121.4737, "上海市黄浦区人民大道120号"));
        ShadowLooper.idleMainLooper();
        assertEquals("a listener that starts again after a timeout gets the next fix", 1, retried.size());
    }

    @Test
    public void mapParserLeavesOutABadCoordinate() {
        // A latitude that is not a number is left out, while the valid longitude and the address
        // are still passed on.
        Intent intent = ((IntentResultWrapper) new BaiduMapActivityParser().parse(main,
                Uri.parse("trinity://map?map.latitude=north&map.longitude=121.5&map.address=外滩"), null)).getIntent();
        assertFalse(intent.hasExtra("map.latitude"));
        assertEquals(121.5, intent.getDoubleExtra("map.longitude", 0), 1e-9);
        assertEquals("外滩", intent.getStringExtra("map.address"));
    }

    @Test
    public void cityListComesFromTheAssetAndKeepsTheSavedCity() {
        // After a synchronous load from the asset, the saved city name is kept and a province key
        // resolves.
        StoreManager.saveData(main, StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME, "苏州");
        CityManager.getInstance().loadCitySync();
        assertEquals("苏州", CityManager.getInstance().getCityName());
        assertNotNull(CityManager.getInstance().getCityDetail("jiangsu"));

        // With a saved name that is not in the list, the city id comes out as m30.
        StoreManager.saveData(main, StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME, "火星");
        CityManager.getInstance().loadCitySync();
        assertEquals("m30", CityManager.getInstance().getCityId());
    }

    @Test
    public void chinaBoxIncludesItsEdgesOnly() {
        // The box includes its edges: both corners are inside, values just past an edge are
        // outside, and a null location is outside.
        assertTrue(BaiduMapActivity.isInChina(3.0, 73.0));
        assertTrue(BaiduMapActivity.isInChina(54.0, 136.0));
        assertFalse(BaiduMapActivity.isInChina(2.99, 100.0));
        assertFalse(BaiduMapActivity.isInChina(31.2, 136.01));
        assertFalse(BaiduMapActivity.isInChina(null));
    }
}
