/*
 * Lets the user pick a location by panning a map under a fixed center marker, then returns that
 * location to the caller. Each time panning stops, the map center becomes newLocation and a
 * reverse geocode request is sent. The reply fills in the location's address, shows it and reveals
 * the pick action. Device location updates, started in onResume, keep curLocation current and
 * recenter the map. Pressing the pick action finishes with newLocation, or with curLocation when
 * the map was never panned.
 */
package com.jalsaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalsaria.location.BXLocation;
import com.jalsaria.location.LocationChangeListener;
import com.jalsaria.location.LocationManager;
import com.lannodor.bxmodules.R;

public class MyLocationActivity extends BXBaseActivity {

    MapView mapView;
    TextView centerTxt;
    View rightAction;
    ImageView center;
    GeoCoder search;
    /**
     * Location under the map center after the last pan; it stays null until the first pan ends.
     */
    BXLocation newLocation;
    /**
     * Latest non-null fix from LocationManager, used as the result when the map was never panned.
     */
    BXLocation curLocation;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_choose;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setTitle("选取位置");
        setRightText("选取");
        setRightAction(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (newLocation == null) {
                    newLocation = curLocation;
                }

                finishWithResult(newLocation);
            }

        });
        rightAction = tvRightText;
        // The action stays hidden until an address is known, either from a reverse geocode reply
        // or from a fix that already carries one.
        rightAction.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化搜索模块，注册事件监听
        search = GeoCoder.newInstance();
        search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || SearchResult.ERRORNO.NO_ERROR != result.error) {
                    // 查询失败时不做处理
                } else {
                    // 获取反向地理编码结果
                    if (!TextUtils.isEmpty(result.getAddress())) {
                        String addr = result.getAddress();
                        centerTxt.setText(addr);
                        // newLocation is assigned before every request in onMapStatusChangeFinish,
                        // so it is set by the time a reply arrives here.
                        newLocation.setDetailAddr(addr);
                        centerTxt.setVisibility(View.VISIBLE);
                        rightAction.setVisibility(View.VISIBLE);
                    } else {
                        // An empty address hides the action but keeps its layout space, unlike the
                        // GONE state set in initTitle.
                        rightAction.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

    }

    @Override
    protected void findViews() {
        super.findViews();
        mapView = (MapView) findViewById(R.id.bmapsView);
        centerTxt = (TextView) findViewById(R.id.center_txt);
        center = (ImageView) findViewById(R.id.center);
        center.setVisibility(View.VISIBLE);

        mapView.getMap().setOnMapStatusChangeListener(
                new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {

                    }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {

                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        if (mapStatus != null && mapStatus.target != null) {
                            // A fresh object is made for each pan, so it starts with no address
                            // until its own geocode reply comes back.
                            newLocation = new BXLocation();
                            newLocation.setLatitude(mapStatus.target.latitude);
                            newLocation.setLongitude(mapStatus.target.longitude);

                            search.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        LocationManager.getInstance().start(new LocationChangeListener() {

            @Override
            public void onLocationChanged(BXLocation location) {
                if (location != null) {
                    curLocation = location;
                }
                // Only fixes that pass this check move the map; any non-null fix still updates
                // curLocation above.
                if (BaiduMapActivity.isInChina(location)) {
                    updateMyLocation(location);
                }
            }
        });
        // Centers at once on the cached fix instead of waiting for the first update; a null cached
        // fix is skipped by updateMyLocation.
        updateMyLocation(LocationManager.getInstance().getLastKnownLocation());
    }


    private void updateMyLocation(BXLocation blocation) {
        // mapView is set to null in onDestroy, so a location callback arriving after that does
        // nothing here.
        if (blocation != null && mapView != null) {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(new LatLng(blocation.getLatitude(), blocation.getLongitude()));
            mapView.getMap().setMapStatus(u);
            // Only a location that already has an address shows it and reveals the pick action;
            // otherwise the text and action keep their current state.
            if (!TextUtils.isEmpty(blocation.getDetailAddr())) {
                centerTxt.setText(blocation.getDetailAddr());
                centerTxt.setVisibility(View.VISIBLE);
                rightAction.setVisibility(View.VISIBLE);
            }
        }
    }

    private void finishWithResult(BXLocation locaiton) {
        Intent data = new Intent();
        // The caller reads the chosen location back under the "location" key of an RESULT_OK
        // result.
        data.putExtra("location", locaiton);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mapView = null;
        search.destroy();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Pauses the map view, the counterpart of mapView.onResume in onResume.
        mapView.onPause();
        super.onPause();
    }
}
