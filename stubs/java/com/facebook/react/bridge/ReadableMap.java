/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): a map
 * passed from JavaScript.
 */
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);
}
