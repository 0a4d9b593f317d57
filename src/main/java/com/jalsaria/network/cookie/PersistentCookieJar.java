/*
 * Serves cookies to OkHttp from an in-memory SetCookieCache backed by a SharedPreferences
 * persistor. The constructor seeds the cache from disk, and saveFromResponse writes to both
 * stores. loadForRequest purges expired cookies from both before matching.
 */
package com.jalsaria.network.cookie;

import com.jalsaria.network.cookie.cache.SetCookieCache;
import com.jalsaria.network.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar that keeps every cookie in memory and the persistent ones also on disk, so they
 * outlive the process.
 */
public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Loaded cookies may already be expired; the first loadForRequest removes them.
        cache.addAll(persistor.loadAll());
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Session cookies go only into the cache, so they end with the process.
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Expired cookies are removed from disk too, so a later start does not reload them.
        persistor.removeAll(cache.removeExpired());
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cache.all()) {
            // Cookie.matches checks the domain, the path and, for secure cookies, that the url is
            // https.
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
