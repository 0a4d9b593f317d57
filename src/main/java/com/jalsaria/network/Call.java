package com.jalsaria.network;

import android.os.Handler;
import android.os.Looper;

import com.jalsaria.network.internal.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;

/**
 * One prepared request. A 2xx reply is converted into the result; any other code goes to the
 * client's error handler, and a failure to get or convert a reply to its processException.
 */
public class Call<T> {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final BxHttpClient client;
    private final okhttp3.Call call;
    private final Type type;

    Call(BxHttpClient client, okhttp3.Call call, Type type) {
        this.client = client;
        this.call = call;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public Response<T> execute() {
        client.log(call.request().method() + " " + call.request().url());
        try (okhttp3.Response response = call.execute()) {
            client.log(response.code() + " " + call.request().url());
            if (response.isSuccessful()) {
                return new Response<>((T) client.converter.deserialize(response.body(), type), null);
            }
            return new Response<>(null, client.errorHandler.processError(response));
        } catch (IOException | RuntimeException e) {
            return new Response<>(null, client.errorHandler.processException(e));
        }
    }

    /**
     * Runs the call off the main thread and reports on it; a null callback drops the outcome.
     */
    public void enqueue(final Callback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = execute();
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            callback.success(response.getResult());
                        } else {
                            callback.error(response.getError());
                        }
                    }
                });
            }
        });
    }
}
