/*
 * Connects the shared GsonProvider to the client's Converter, so response bodies become objects of
 * the requested type and request objects become JSON text.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.internal.Converter;
import com.lannodor.bxmodules.util.GsonProvider;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class BXGsonConverter implements Converter {

    @Override
    public Object deserialize(ResponseBody body, Type type) throws IOException {
        // After ApiResultInterceptor a successful body holds only the result payload, so type must
        // describe that payload, not the envelope.
        return GsonProvider.getInstance().fromJson(body.charStream(), type);
    }

    @Override
    public String serialize(Object obj) {
        return GsonProvider.getInstance().toJson(obj);
    }
}
