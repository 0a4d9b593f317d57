/*
 * Rewrites every outgoing request. A POST body is buffered into bytes so that an exact
 * Content-Length can be set. Then the app-key header is added, and the user-token header too when
 * a token exists. Several of the KEY_ header names also appear in the Vary list that
 * ApiResultInterceptor builds.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.data.AccountManager;
import com.jalsaria.network.builtin.Interceptors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class BXInterceptor extends Interceptors.DefaultInterceptor {
    public static final String KEY_APPID = "appId";
    public static final String KEY_CITY = "city";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_USERID = "userId";
    public static final String KEY_APIKEY = "api_key";
    public static final String KEY_UDID = "udid";
    public static final String KEY_USERTOKEN = "BAPI-USER-TOKEN";
    public static final String KEY_APP_KEY = "BAPI-APP-KEY";
    public static final String KEY_VERSION = "APP-VERSION";
    public static final String KEY_UA = "User-Agent";

    @Override
    public Request interceptRequest(Request request) throws IOException {
        Request.Builder builder = request.newBuilder();

        RequestBody body = request.body();
        // Only POST bodies are buffered; other methods keep their body unchanged.
        if ("POST".equals(request.method()) && body != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            BufferedSink buffer = Okio.buffer(Okio.sink(bos));

            // writeTo reads the body once; closing the sink flushes it into bos before
            // toByteArray, and the bytes are wrapped again in a new body with the same content
            // type.
            body.writeTo(buffer);
            buffer.close();
            bos.close();
            byte[] rawPostData = bos.toByteArray();
            // A 42-byte form body, for example, gets Content-Length: 42.
            builder.header("Content-Length", Long.toString(rawPostData.length))
                    .post(RequestBody.create(body.contentType(), rawPostData))
            ;
        }

        builder.header(KEY_APP_KEY, "YOUR_BAPI_APP_KEY");

        // A null token leaves any BAPI-USER-TOKEN header already on the request in place.
        if(AccountManager.getInstance().getLoginUserToken()!=null) {
            builder.header(KEY_USERTOKEN, AccountManager.getInstance().getLoginUserToken());
        }

        return builder.build();
    }
}
