/*
 * Shows one place on a map with a marker and an info bubble, and tracks the device's own position
 * next to it. initParams reads the place's title, description, address and coordinates from the
 * extras, and findViews draws the marker and bubble. onResume starts location updates, which pass
 * through updateMyLocation and, once the map has loaded, updateMyLocationOverlay to set the
 * own-location dot and the first camera view. Tapping the bubble opens the place in an external
 * map app via a geo URI, or falls back to a driving route search. The map view's lifecycle is
 * forwarded from onResume, onPause and onDestroy.
 */
package com.jalsaria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jalsaria.location.BXLocation;
import com.jalsaria.location.LocationChangeListener;
import com.jalsaria.location.LocationManager;
import com.lannodor.bxmodules.R;
import com.lannodor.bxmodules.util.JalsariaToast;
import zentara.jalsaria.com.imkit.utils.ScreenUtils;

public class BaiduMapActivity extends BXBaseActivity {
    public static final String MAP_ADDRESS = "map.address";
    public static final String MAP_TITLE = "map.title";
    public static final String MAP_DESCRIPTION = "map.description";
    public static final String MAP_LAT = "map.latitude";
    public static final String MAP_LON = "map.longitude";

    View popView;
    MapView mapView;
    /**
     * Cleared once the camera has been placed using a real device location, so later fixes move
     * only the dot and not the view.
     */
    boolean isFirst = true;
    /**
     * Set by the map-loaded callback; until then, overlay updates wait for that callback.
     */
    boolean mapLoaded;
    String address;
    String title;
    String description;
    /**
     * Set whenever the intent has extras and stays null without them.
     */
    LatLng placePoint;
    // 搜索相关
    RoutePlanSearch search;

    @Override
    protected void initParams() {
        super.initParams();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            address = bundle.getString(MAP_ADDRESS);
            title = bundle.getString(MAP_TITLE);
            description = bundle.getString(MAP_DESCRIPTION);
            // Missing keys read as 0.0, giving a point at latitude 0, longitude 0 rather than
            // null.
            double lat = bundle.getDouble(MAP_LAT);
            double lon = bundle.getDouble(MAP_LON);
            placePoint = new LatLng(lat, lon);
        }
        // Empty-string defaults let the bubble text be set without null checks.
        if (description == null) {
            description = "";
        }
        if (address == null) {
            address = "";
        }
    }

    public static boolean isInChina(BXLocation location) {
        return null != location && isInChina(location.getLatitude(), location.getLongitude());
    }

    /**
     * Inclusive box check, true only for latitude 3 to 54 and longitude 73 to 136. Example: (39.9,
     * 116.4) gives true, and (40.7, -74.0) gives false because the longitude is below 73.
     */
    public static boolean isInChina(double latitude, double longitude) {
        return (latitude < 3.0) || (latitude > 54.0) || (longitude < 73.0) || (longitude > 136.0) ? false : true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        search = RoutePlanSearch.newInstance();
        // Only the driving result is handled, and only its failure case shows a toast.
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                if (drivingRouteResult == null || SearchResult.ERRORNO.NO_ERROR != drivingRouteResult.error) {
                    JalsariaToast.showToast(BaiduMapActivity.this, "抱歉，未找到结果");
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();
        mapView = (MapView) findViewById(R.id.bmapsView);
        // Inflated without attaching, since it is only rendered into a bitmap for the InfoWindow.
        popView = LayoutInflater.from(this).inflate(R.layout.map_bubble, mapView, false);
        mapView.getMap().setMyLocationEnabled(true);
        // Uses a default label when no title came in the extras.
        setTitle(TextUtils.isEmpty(title) ? "位置" : title);

        if (placePoint != null) {
            ((TextView) (popView.findViewById(R.id.map_bubbleTitle))).setText(description);
            ((TextView) (popView.findViewById(R.id.map_bubbleText))).setText(address);

            OverlayOptions markerOverlay = new MarkerOptions()
                    .position(placePoint)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.red));
            mapView.getMap().addOverlay(markerOverlay);

            // The negative offset lifts the bubble 35 dp above the marker point so it does not
            // cover the marker icon.
            InfoWindow info = new InfoWindow(BitmapDescriptorFactory.fromView(popView),
                    placePoint, -ScreenUtils.dip2px(35), new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    BaiduMapActivity.this.showMap(BaiduMapActivity.this.placePoint);
                }
            });
            mapView.getMap().showInfoWindow(info);
        }
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        LocationManager.getInstance().start(new LocationChangeListener() {
            @Override
            public void onLocationChanged(BXLocation location) {
                // Fixes outside the isInChina box become null, so they set no dot. While isFirst
                // holds, they only recentre on the place. The cached fix passed below is not
                // filtered this way.
                updateMyLocation(!isInChina(location) ? null : location);
            }
        });
        // Applies the cached fix at once instead of waiting for the listener's first callback.
        updateMyLocation(LocationManager.getInstance().getLastKnownLocation());
    }

    public void showMap(LatLng point) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("geo:" + point.latitude + "," + point.longitude));
        // resolveActivity checks that some app handles the geo URI, since startActivity would
        // throw without one.
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        } else {
            searchButtonProcess();
        }
    }

    private void searchButtonProcess() {
        // The route starts at the last known location; without one, the user gets a toast and no
        // search starts.
        BXLocation start = LocationManager.getInstance().getLastKnownLocation();
        if (start == null) {
            JalsariaToast.showToast(this, "无法定位，请稍后尝试");
            return;
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(start.getLatitude(), start.getLongitude()));
        PlanNode enNode = PlanNode.withLocation(placePoint);
        search.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }

    private void updateMyLocation(final BXLocation location) {
        // mapView is null after onDestroy, so late location callbacks stop here.
        if (mapView == null) {
            return;
        }

        if (mapLoaded) {
            updateMyLocationOverlay(location);
        } else {
            // Each call before load registers a callback holding that call's location. The
            // callback sets mapLoaded, so later calls update the overlay directly.
            mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mapLoaded = true;
                    updateMyLocationOverlay(location);
                }
            });
        }
    }

    private void updateMyLocationOverlay(BXLocation location) {
        // With neither a fix nor a place there is nothing to show or centre on. This also means a
        // null location below always comes with a non-null placePoint.
        if (mapView == null || (location == null && placePoint == null)) {
            return;
        }

        if (location != null) {
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getAccuracy())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mapView.getMap().setMyLocationData(locData);
        }

        // No fix: centre on the place at zoom 15 and keep isFirst, so a later real fix can still
        // move the camera. No place: centre on the device at zoom 15. Both present: fit a bounds
        // box around both.
        if(isFirst) {
            if (location != null) {
                isFirst = false;
            }
            if (location == null) {
                mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(placePoint, 15));
            } else if (placePoint == null) {
                mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 15));
            } else {
                // Each point is pushed outward by half the gap. Example: device latitude 10 and
                // place latitude 8 give a gap of 2, so latitudes 11 and 7 are included. The view
                // then spans twice the distance, centred on 9.
                double latGap = (location.getLatitude() - placePoint.latitude);
                double lonGap = (location.getLongitude() - placePoint.longitude);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(location.getLatitude() + latGap / 2, location.getLongitude() + lonGap / 2))
                        .include(new LatLng(placePoint.latitude - latGap / 2, placePoint.longitude - lonGap / 2));
                mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // mapView is nulled after it is destroyed so the location paths' null checks stop touching
        // it, and the route search is released.
        mapView.onDestroy();
        mapView = null;
        search.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
