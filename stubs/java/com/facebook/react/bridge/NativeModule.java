/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): a native
 * module as the host lists it.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
