/*
 * Callback notified when the chat module's account is set or cleared.
 */
package com.lannodor.nativePackage;

public interface AccountChangeListener {
    void login();
    void logout();
}
