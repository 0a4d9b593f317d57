/*
 * Holds a second shared HTTP client, built once at class load, for the paths under /api/weini/.
 * Its base URL is the JalsariaWeiniHost singleton, so each request URL is built on demand from the
 * current host.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.BxHttpClient;
import com.jalsaria.network.builtin.Interceptors;

import java.util.concurrent.TimeUnit;

public class BxWeiniClient {
    /**
     * This client matches BXClient, but its URLs come from JalsariaWeiniHost and follow
     * JalsariaBaseUrl.setHost. BXNetworkCache.init must run before this class loads.
     */
    private static final BxHttpClient client = new BxHttpClient.Builder()
            .setBaseUrl(JalsariaWeiniHost.getInstance())
            .setLog(BXNetworkLog.getInstance())
            .setCache(BXNetworkCache.getInstance())
            .cookieJar(BXCookieJar.getInstance())
            .setErrorHandler(new BXErrorHandler())
            .setConverter(new BXGsonConverter())
            .setConnectionTimeOut(30, TimeUnit.SECONDS)
            .addInterceptor(new BXInterceptor())
            .addNetworkInterceptor(new ApiResultInterceptor())
            .addNetworkInterceptor(new Interceptors.GzipResponseInterceptor())
            .build();

    /**
     * Every caller shares this one instance, which uses the same cache and cookie jar objects as
     * the client in BXClient.
     */
    public static BxHttpClient getClient() {
        return client;
    }
}
