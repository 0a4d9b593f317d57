/*
 * Builds full request URLs for the /api/weini/ paths from the current JalsariaBaseUrl host.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.BxUrl;

public class JalsariaWeiniHost extends BxUrl{

    private static final JalsariaWeiniHost instance = new JalsariaWeiniHost();

    public static JalsariaWeiniHost getInstance() {
        return instance;
    }

    @Override
    public String getUrl(String part) {
        return "https://" + getBaseUrl().getBaseUrl() + "/api/weini/" + part;
    }

    private JalsariaWeiniHost() {
        super(JalsariaBaseUrl.getInstance());
    }
}
