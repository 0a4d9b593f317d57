package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.BxHttpClient;
import com.jalsaria.network.builtin.Interceptors;

import java.util.concurrent.TimeUnit;

/**
 * Shared client whose base URL is JalsariaFullUrlHost, so callers pass full or "//" URLs rather
 * than paths. The other settings are kept alongside it.
 */
public class BxFullUrlClient {
    private static final BxHttpClient client = new BxHttpClient.Builder()
            .setCache(BXNetworkCache.getInstance())
            .cookieJar(BXCookieJar.getInstance())
            .setBaseUrl(JalsariaFullUrlHost.getInstance())
            .setLog(BXNetworkLog.getInstance())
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
