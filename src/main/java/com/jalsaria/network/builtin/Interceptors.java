/*
 * Provides OkHttp interceptors. A base class splits intercept into a request hook, run before the
 * rest of the chain, and a response hook, run on what the chain returns; a subclass unzips gzip
 * replies.
 */
package com.jalsaria.network.builtin;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.GzipSource;
import okio.Okio;

public class Interceptors {

    /**
     * Passes the request through interceptRequest and the reply through interceptResponse; both
     * leave them unchanged unless overridden.
     */
    public static class DefaultInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return interceptResponse(chain.proceed(interceptRequest(chain.request())));
        }

        public Request interceptRequest(Request request) throws IOException {
            return request;
        }

        public Response interceptResponse(Response response) throws IOException {
            return response;
        }
    }

    /**
     * Unzips a gzip-encoded reply, so network interceptors outside it read plain text.
     */
    public static class GzipResponseInterceptor extends DefaultInterceptor {
        @Override
        public Response interceptResponse(Response response) throws IOException {
            // A reply passes through unchanged when it has no body or its Content-Encoding is
            // anything but gzip, compared case-insensitively.
            if (!"gzip".equalsIgnoreCase(response.header("Content-Encoding")) || response.body() == null) {
                return response;
            }
            ResponseBody body = response.body();
            // The whole decompressed body is read into memory, which consumes the original source.
            byte[] plain = Okio.buffer(new GzipSource(body.source())).readByteArray();
            // Both headers describe the compressed bytes, so they are dropped; the new body keeps
            // the original content type.
            return response.newBuilder()
                    .removeHeader("Content-Encoding")
                    .removeHeader("Content-Length")
                    .body(ResponseBody.create(body.contentType(), plain))
                    .build();
        }
    }
}
