/*
 * Starts the app. It gives React Native a host whose only package is TRIReactPackage, and onCreate
 * runs the app-wide setup in a fixed order.
 */
package com.jalsaria.trinity;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.jalsaria.ActivityManager;
import com.jalsaria.location.LocationManager;
import com.jalsaria.trinity.im.IMManager;
import com.lannodor.bxmodules.network.client.BXNetworkCache;
import com.lannodor.bxmodules.util.ContextHolder;
import com.lannodor.nativePackage.TRIReactPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new TRIReactPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored first, before the setup calls below run.
        ContextHolder.getInstance().set(this);
        // Application.onCreate runs before any activity is created, so ActivityManager receives
        // lifecycle callbacks for every activity.
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        BXNetworkCache.init(this);
        LocationManager.getInstance().init(this);
        IMManager.initChat(this);
    }
}
