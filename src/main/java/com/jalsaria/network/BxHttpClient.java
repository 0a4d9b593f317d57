/*
 * Builds HTTP clients from a Builder's settings and turns paths into calls. url joins a path to
 * the base URL and returns a RequestBuilder, which collects query parameters, interceptors of its
 * own and the method. makeCall then wraps the resulting OkHttp call in a Call. That Call reads
 * this client's converter, error handler and log, so those fields are package-visible. Every
 * client is derived from OkClient's shared OkHttpClient.
 */
package com.jalsaria.network;

import com.jalsaria.network.builtin.Interceptors;
import com.jalsaria.network.internal.Converter;
import com.jalsaria.network.internal.ErrorHandler;
import com.jalsaria.network.internal.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * An HTTP client over OkHttp: paths resolve against the base url, successful bodies go through
 * the converter and failures through the error handler.
 */
public class BxHttpClient {
    final OkHttpClient okHttpClient;
    final BxUrl baseUrl;
    final Log log;
    final ErrorHandler errorHandler;
    final Converter converter;

    private BxHttpClient(Builder builder) {
        // One timeout value sets the connect, read and write timeouts alike, 10 seconds each by
        // default.
        OkHttpClient.Builder ok = OkClient.newBuilder()
                .connectTimeout(builder.timeout, builder.timeUnit)
                .readTimeout(builder.timeout, builder.timeUnit)
                .writeTimeout(builder.timeout, builder.timeUnit)
                .cache(builder.cache);
        // Without a jar, the client keeps the one inherited from the shared client.
        if (builder.cookieJar != null) {
            ok.cookieJar(builder.cookieJar);
        }
        // The lists are copied here, so interceptors added to the Builder after build do not reach
        // this client.
        ok.interceptors().addAll(builder.interceptors);
        ok.networkInterceptors().addAll(builder.networkInterceptors);
        okHttpClient = ok.build();
        baseUrl = builder.baseUrl;
        log = builder.log;
        errorHandler = builder.errorHandler;
        converter = builder.converter;
    }

    /**
     * HttpUrl.get throws IllegalArgumentException when the joined text is not a valid http or
     * https URL.
     */
    public RequestBuilder url(String path) {
        return new RequestBuilder(baseUrl.getUrl(path));
    }

    /**
     * Logging is a no-op when no Log was set.
     */
    void log(String message) {
        if (log != null) {
            log.log(message);
        }
    }

    /**
     * One request: query parameters, interceptors of its own (run inside the client's), method.
     */
    public class RequestBuilder {
        /**
         * Kept as a builder and built only in makeCall, so every parameter added up to then is
         * included.
         */
        private final HttpUrl.Builder url;
        private final List<Interceptors.DefaultInterceptor> interceptors = new ArrayList<>();
        private final Request.Builder request = new Request.Builder();

        RequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        /**
         * OkHttp encodes the name and value and appends them; adding the same name twice sends
         * both.
         */
        public RequestBuilder addQueryParameter(String name, String value) {
            url.addQueryParameter(name, value);
            return this;
        }

        public RequestBuilder addInterceptor(Interceptors.DefaultInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public RequestBuilder get() {
            request.get();
            return this;
        }

        /**
         * Posts the object as JSON, written by the client's converter.
         */
        public RequestBuilder post(Object body) {
            // The client must have a converter; the text is sent with Call.JSON's UTF-8 charset.
            request.post(RequestBody.create(Call.JSON, converter.serialize(body)));
            return this;
        }

        public <T> Call<T> makeCall(Type type) {
            OkHttpClient client = okHttpClient;
            // A request with interceptors of its own gets a client derived from the shared one,
            // with them appended after the client's interceptors, so they run inside those.
            if (!interceptors.isEmpty()) {
                OkHttpClient.Builder builder = client.newBuilder();
                builder.interceptors().addAll(interceptors);
                client = builder.build();
            }
            // Request.Builder defaults to GET, so a call with neither get nor post is sent as a
            // GET.
            return new Call<>(BxHttpClient.this, client.newCall(request.url(url.build()).build()), type);
        }
    }

    public static class Builder {
        private BxUrl baseUrl;
        private Log log;
        private Cache cache;
        private CookieJar cookieJar;
        private long timeout = 10;
        private TimeUnit timeUnit = TimeUnit.SECONDS;
        private ErrorHandler errorHandler;
        private Converter converter;
        private final List<Interceptors.DefaultInterceptor> interceptors = new ArrayList<>();
        private final List<Interceptors.DefaultInterceptor> networkInterceptors = new ArrayList<>();

        public Builder setBaseUrl(BxUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setLog(Log log) {
            this.log = log;
            return this;
        }

        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /**
         * Despite the name, this also sets the read and write timeouts.
         */
        public Builder setConnectionTimeOut(long timeout, TimeUnit unit) {
            this.timeout = timeout;
            this.timeUnit = unit;
            return this;
        }

        public Builder setErrorHandler(ErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder addInterceptor(Interceptors.DefaultInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(Interceptors.DefaultInterceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        /**
         * Each build makes a new client from the current settings, so the Builder can be reused.
         */
        public BxHttpClient build() {
            return new BxHttpClient(this);
        }
    }
}
