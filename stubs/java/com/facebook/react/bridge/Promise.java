/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): a
 * JavaScript promise handed to a module.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
