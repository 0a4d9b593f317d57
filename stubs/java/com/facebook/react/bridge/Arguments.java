/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): makes
 * the maps and arrays passed to JavaScript.
 */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
