/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): a
 * JavaScript callback handed to a module.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
