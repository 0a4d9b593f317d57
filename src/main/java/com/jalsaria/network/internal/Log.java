/*
 * A sink for the HTTP client's request and reply log lines.
 */
package com.jalsaria.network.internal;

public interface Log {
    void log(String message);
}
