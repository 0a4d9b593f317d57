package com.lannodor.bxmodules.network.client;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;

public class BXNetworkCache {


    private static Cache cache;

    public static void init(Context context) {
        // The cache holds 50 * 1024 * 1024 = 52,428,800 bytes under cacheDir/network. Call this
        // before either client class is loaded.
        cache = new Cache(new File(context.getCacheDir(), "network"), 50 * 1024 * 1024);
    }

    public static Cache getInstance() {
        return cache;
    }

    /**
     * 重置缓存文件
     */
    public static boolean resetCache(Context context) {
        boolean ret = false;
        try {
            // The clients keep the cache they were built with, so it is emptied, not replaced.
            if (cache != null) {
                cache.evictAll();
            } else {
                cache = new Cache(new File(context.getCacheDir(), "network"), 50 * 1024 * 1024);
            }
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This returns false only when emptying throws IOException.
        return ret;
    }
}
