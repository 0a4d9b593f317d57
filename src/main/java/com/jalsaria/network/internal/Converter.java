package com.jalsaria.network.internal;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Turns a successful body into the call's result type, and a request object into its body text.
 */
public interface Converter {
    Object deserialize(ResponseBody body, Type type) throws IOException;

    String serialize(Object obj);
}
