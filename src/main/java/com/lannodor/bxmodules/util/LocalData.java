package com.lannodor.bxmodules.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data kept as JSON in SharedPreferences under its class name, with an optional expiry.
 */
public abstract class LocalData<T> {
    private static final String PREFS = "local_data";

    private static SharedPreferences prefs() {
        return ContextHolder.getInstance().get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key() {
        return getClass().getName();
    }

    /**
     * Saves this object; it expires after expireSeconds, or never when that is 0 or less.
     */
    public void save(long expireSeconds) {
        long expireAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000 : 0;
        prefs().edit()
                .putString(key(), GsonProvider.getInstance().toJson(this))
                .putLong(key() + ".expireAt", expireAt)
                .apply();
    }

    /**
     * The saved object, or null when none is saved or it has expired.
     */
    @SuppressWarnings("unchecked")
    public T load() {
        SharedPreferences prefs = prefs();
        String json = prefs.getString(key(), null);
        long expireAt = prefs.getLong(key() + ".expireAt", 0);
        if (json == null || (expireAt > 0 && expireAt < System.currentTimeMillis())) {
            return null;
        }
        return (T) GsonProvider.getInstance().fromJson(json, getClass());
    }

    /**
     * Removes the saved object.
     */
    public void clear() {
        prefs().edit().remove(key()).remove(key() + ".expireAt").apply();
    }
}
