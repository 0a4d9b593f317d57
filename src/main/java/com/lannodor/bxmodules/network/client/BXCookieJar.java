/*
 * Lazily creates one persistent cookie jar that caches cookies in memory and stores them in shared
 * preferences, using the context held by ContextHolder.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.cookie.PersistentCookieJar;
import com.jalsaria.network.cookie.cache.SetCookieCache;
import com.jalsaria.network.cookie.persistence.SharedPrefsCookiePersistor;
import com.lannodor.bxmodules.util.ContextHolder;

import okhttp3.CookieJar;

public class BXCookieJar {
    private static CookieJar cookieJar;

    /**
     * Calling init again replaces the jar, but clients already built keep the one they were given.
     */
    public static void init() {
        cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(ContextHolder.getInstance().get()));
    }

    public static CookieJar getInstance() {
        if (cookieJar == null) {
            init();
        }
        return cookieJar;
    }
}
