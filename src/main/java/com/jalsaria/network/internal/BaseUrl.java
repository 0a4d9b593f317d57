package com.jalsaria.network.internal;

/**
 * Supplies the base address that request paths are resolved against.
 */
public interface BaseUrl {
    String getBaseUrl();
}
