/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): a map
 * passed to JavaScript.
 */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
