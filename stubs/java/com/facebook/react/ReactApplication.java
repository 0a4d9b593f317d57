/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): the
 * application interface through which the host finds its packages.
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
