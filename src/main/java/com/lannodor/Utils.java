package com.lannodor;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lannodor.bxmodules.util.ContextHolder;
import com.lannodor.nativePackage.managers.TRIRouter;

/**
 * Glue between the native side and React Native's JavaScript.
 */
public class Utils {

    /**
     * The host's current React context, or null before it is made.
     */
    public static ReactContext getReactContext() {
        return ((ReactApplication) ContextHolder.getInstance().get()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    private static void emit(String event, Object data) {
        ReactContext context = getReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
        }
    }

    /**
     * Asks JavaScript to route to uri.
     */
    public static void sendRouteEvent(String uri) {
        emit(TRIRouter.EVENT_ROUTER_WILL_ROUTE_URL, uri);
    }

    public static String getString(ReadableMap map, String key) {
        return map != null && map.hasKey(key) ? map.getString(key) : null;
    }

    public static int getNumber(ReadableMap map, String key) {
        return map != null && map.hasKey(key) ? map.getInt(key) : 0;
    }
}
