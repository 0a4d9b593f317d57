/*
 * React Native module that looks up nearby points of interest through BaiduPoi and resolves
 * JavaScript promises with the results as a JSON string. Both searches are limited to the city
 * name from CityManager: one searches around the last known location, the other by keyword. Each
 * promise is settled inside the asynchronous PoiResultListener callback, not in the calling
 * method.
 */
package com.lannodor.nativePackage.managers;

import com.jalsaria.baidumap.BaiduPoi;
import com.jalsaria.baidumap.data.BxPoi;
import com.jalsaria.data.CityManager;
import com.jalsaria.location.LocationManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lannodor.bxmodules.util.GsonProvider;

import java.util.List;

public class TRILocationManager extends ReactContextBaseJavaModule {
    public TRILocationManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRILocationManager";
    }

    @ReactMethod
    public void getCurrentLocation(Promise promise) {
        // Delegates entirely, so JavaScript receives a POI list as a JSON string rather than
        // coordinates.
        findNearPOIByLocation(promise);
    }

    @ReactMethod
    public void findNearPOIByLocation(final Promise promise) {
        BaiduPoi.searchNearByPosition(
                LocationManager.getInstance().getLastKnownLocation(),
                CityManager.getInstance().getCityName(),
                new BaiduPoi.PoiResultListener() {
                    @Override
                    public void onPoiResult(List<BxPoi> poiList) {
                        // A null list rejects with code and message POI_ERROR, while an empty list
                        // still resolves, as "[]".
                        if (poiList != null) {
                            // The result is serialized with the shared Gson instance, so
                            // JavaScript receives a string that it must parse itself.
                            promise.resolve(GsonProvider.getInstance().toJson(poiList));
                        } else {
                            promise.reject("POI_ERROR", "POI_ERROR");
                        }
                    }
                });
    }

    @ReactMethod
    public void findNearPOIByKeyword(String keyword, final Promise promise) {
        // Keyword search within the current city; results are settled exactly as in the location
        // search.
        BaiduPoi.searchNearByInCity(CityManager.getInstance().getCityName(), keyword, new BaiduPoi.PoiResultListener() {
            @Override
            public void onPoiResult(List<BxPoi> poiList) {
                if (poiList != null) {
                    promise.resolve(GsonProvider.getInstance().toJson(poiList));
                } else {
                    promise.reject("POI_ERROR", "POI_ERROR");
                }
            }
        });
    }
}
