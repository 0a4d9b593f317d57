/*
 * React Native module that lets JavaScript open app URLs through the native Router and publishes
 * the name of the route notification event.
 */
package com.lannodor.nativePackage.managers;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lannodor.bxmodules.router.Router;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class TRIRouter extends ReactContextBaseJavaModule {
    /**
     * Public, so Java code can use the same string that getConstants exposes as
     * RouterWillRouteURLEvent.
     */
    public static final String EVENT_ROUTER_WILL_ROUTE_URL = "routerWillRouteURL";

    public TRIRouter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRIRouter";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("RouterWillRouteURLEvent", EVENT_ROUTER_WILL_ROUTE_URL);
        return constants;
    }

    @ReactMethod
    public void route(String url) {
        // Without a foreground activity, the URL is dropped silently.
        if (getCurrentActivity() != null) {
            Router.action(getCurrentActivity(), url);
        }
    }
}
