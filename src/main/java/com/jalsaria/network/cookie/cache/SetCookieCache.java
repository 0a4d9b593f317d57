/*
 * Holds cookies in insertion order, and every method is synchronized on the instance.
 */
package com.jalsaria.network.cookie.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * The cookies in memory, one per name, domain and path; a newer one replaces the older.
 */
public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // A cookie whose key already exists replaces the old one, and LinkedHashMap keeps the
            // old entry's position.
            cookies.put(key(cookie), cookie);
        }
    }

    /**
     * Removes the expired cookies and returns them.
     */
    public synchronized List<Cookie> removeExpired() {
        List<Cookie> expired = new ArrayList<>();
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // A cookie counts as expired only once its expiry time is strictly in the past.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                it.remove();
            }
        }
        return expired;
    }

    public synchronized List<Cookie> all() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<>(cookies.values());
    }
}
