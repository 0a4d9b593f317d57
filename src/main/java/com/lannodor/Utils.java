package com.lannodor;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalsaria.imsdk.RongDbHelper;
import com.lannodor.bxmodules.util.ContextHolder;
import com.lannodor.nativePackage.managers.TRIRouter;

import io.rong.imlib.RongIMClient;

import zentara.jalsaria.com.imkit.utils.RongMessageUtil;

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

    /**
     * Sends JavaScript the IM's total unread count, once the IM client has read it.
     */
    public static void getAndSendIMUnreadCount() {
        RongDbHelper.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                emit(RongMessageUtil.EVENT_UNREAD_COUNT, count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public static String getString(ReadableMap map, String key) {
        return map != null && map.hasKey(key) ? map.getString(key) : null;
    }

    public static int getNumber(ReadableMap map, String key) {
        return map != null && map.hasKey(key) ? map.getInt(key) : 0;
    }
}
