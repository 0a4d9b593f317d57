/*
 * Turns request paths into full URLs by prefixing the address a BaseUrl supplies. The address is
 * fetched on every call, so a BaseUrl may return a different one later.
 */
package com.jalsaria.network;

import com.jalsaria.network.internal.BaseUrl;

/**
 * Resolves request paths against a base address.
 */
public class BxUrl {
    private final BaseUrl baseUrl;

    public BxUrl(BaseUrl baseUrl) {
        this.baseUrl = baseUrl;
    }

    public BxUrl(final String url) {
        this(new BaseUrl() {
            @Override
            public String getBaseUrl() {
                return url;
            }
        });
    }

    public BaseUrl getBaseUrl() {
        return baseUrl;
    }

    public String getUrl(String path) {
        return baseUrl.getBaseUrl() + path;
    }
}
