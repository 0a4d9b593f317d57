/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): the
 * device event emitter. What it emits to JavaScript is kept, so a host can read it.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
