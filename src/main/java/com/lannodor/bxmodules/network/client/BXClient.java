/*
 * Builds one shared HTTP client when the class loads, with its base URL fixed as HOST plus
 * /api/mobile/. Every caller of getClient gets that same instance.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.BxHttpClient;
import com.jalsaria.network.BxUrl;
import com.jalsaria.network.builtin.Interceptors;

import java.util.concurrent.TimeUnit;

public class BXClient {

    /**
     * The base URL becomes this host plus /api/mobile/. The system property bx.api.host points it
     * elsewhere, such as a server on this machine.
     */
    private static String HOST = System.getProperty("bx.api.host", "https://www.marketplace.example");

    /**
     * HOST is read only here, so changing it after load does not move this client;
     * BXNetworkCache.getInstance returns null until BXNetworkCache.init has run.
     */
    private static final BxHttpClient client = new BxHttpClient.Builder()
            .setBaseUrl(new BxUrl(HOST + "/api/mobile/"))
            .setLog(BXNetworkLog.getInstance())
            .setCache(BXNetworkCache.getInstance())
            .cookieJar(BXCookieJar.getInstance())
            .setConnectionTimeOut(30, TimeUnit.SECONDS)
            .setErrorHandler(new BXErrorHandler())
            .setConverter(new BXGsonConverter())
            .addInterceptor(new BXInterceptor())
            .addNetworkInterceptor(new ApiResultInterceptor())
            .addNetworkInterceptor(new Interceptors.GzipResponseInterceptor())
            .build();

    public static BxHttpClient getClient() {
        return client;
    }
}
