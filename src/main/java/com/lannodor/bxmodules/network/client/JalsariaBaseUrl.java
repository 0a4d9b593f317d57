/*
 * Keeps one mutable host name behind the BaseUrl interface, starting as BX_PRO_HOST. setHost
 * changes it for every URL built from this singleton afterwards.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.internal.BaseUrl;

public class JalsariaBaseUrl implements BaseUrl {
    public static final String BX_PRO_HOST = "www.marketplace.example";
    private static final JalsariaBaseUrl instance = new JalsariaBaseUrl();

    /**
     * This holds only a host name; JalsariaWeiniHost adds the scheme and path.
     */
    private String host = BX_PRO_HOST;

    private JalsariaBaseUrl() {
    }

    public static void setHost(String host) {
        instance.host = host;
    }

    public static JalsariaBaseUrl getInstance() {
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return host;
    }

}
