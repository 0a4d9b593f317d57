/*
 * Keeps one Gson with default settings behind a single instance. Every method forwards to it, and
 * the overloads differ only in the JSON's source and whether the target is a Class or a Type.
 */
package com.lannodor.bxmodules.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * The one Gson that the app reads and writes JSON with.
 */
public class GsonProvider {
    private static final GsonProvider instance = new GsonProvider();
    private final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clz) {
        return gson.fromJson(json, clz);
    }

    /**
     * A Type, such as one from Gson's TypeToken, keeps generic element types that a Class cannot
     * carry, e.g. a List of items.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(Reader json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(JsonElement json, Class<T> clz) {
        return gson.fromJson(json, clz);
    }

    public <T> T fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(JsonReader json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
