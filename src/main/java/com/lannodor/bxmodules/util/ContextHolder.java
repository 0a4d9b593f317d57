package com.lannodor.bxmodules.util;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void set(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context get() {
        return context;
    }
}
