/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): an array
 * passed to JavaScript.
 */
package com.facebook.react.bridge;

public interface WritableArray {
    void pushMap(WritableMap map);
}
