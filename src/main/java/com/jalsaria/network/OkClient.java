package com.jalsaria.network;

import okhttp3.OkHttpClient;

/**
 * One OkHttp client whose connection pool and threads every client of the app shares.
 */
public class OkClient {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient.Builder newBuilder() {
        return client.newBuilder();
    }
}
