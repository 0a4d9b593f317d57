package com.jalsaria.testsupport;

import com.lannodor.bxmodules.network.client.BXNetworkCache;
import com.lannodor.bxmodules.util.ContextHolder;

import io.rong.imlib.ImService;

import org.robolectric.RuntimeEnvironment;

import stub.marketplace.MarketplaceApiServer;

/**
 * Starts the stand-in API server once and points the app at it, before the app's clients load.
 */
public final class TestServers {
    private static MarketplaceApiServer api;

    public static synchronized MarketplaceApiServer api() throws Exception {
        ContextHolder.getInstance().set(RuntimeEnvironment.getApplication());
        if (api == null) {
            api = new MarketplaceApiServer().start();
            api.setTokenIssuer(ImService.get()::tokenFor);
            System.setProperty("bx.api.host", api.baseUrl());
            BXNetworkCache.init(RuntimeEnvironment.getApplication());
        }
        return api;
    }
}
