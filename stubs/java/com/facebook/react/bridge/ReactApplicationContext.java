/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): the
 * application-wide React context.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context base) {
        super(base.getApplicationContext());
    }
}
