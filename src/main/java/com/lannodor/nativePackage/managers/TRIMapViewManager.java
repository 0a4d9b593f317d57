/*
 * React Native module that opens the native BaiduMapActivity for a given point, passing the
 * coordinates and address label as intent extras.
 */
package com.lannodor.nativePackage.managers;

import android.content.Intent;
import android.os.Bundle;

import com.jalsaria.activity.BaiduMapActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TRIMapViewManager extends ReactContextBaseJavaModule {

    public TRIMapViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRIMapViewManager";
    }

    @ReactMethod
    public void showLocation(String address, float latitude, float longitude) {
        Bundle bundle = new Bundle();
        // The float arguments are widened to doubles, and the keys must match the ones
        // BaiduMapActivity reads.
        bundle.putDouble("map.latitude", latitude);
        bundle.putDouble("map.longitude", longitude);
        // The same address string is used as both the title and the description.
        bundle.putString("map.title", address);
        bundle.putString("map.description", address);
        Intent intent = new Intent(getReactApplicationContext(), BaiduMapActivity.class);
        intent.putExtras(bundle);
        // With no foreground activity the call does nothing; the intent is built with the
        // application context but started from the current activity.
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(intent);
        }
    }
}
