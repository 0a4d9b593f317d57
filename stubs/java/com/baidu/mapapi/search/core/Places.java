/*
 * Stand-in for the Baidu map/location SDK (a renderer, the device's location and Baidu's map
 * servers; none can run here): the map servers' places: a small list shipped with the stand-in
 * (places.json beside this class), searched by distance and by keyword
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Places {
    public static class Place {
        public String name;
        public String address;
        public String city;
        public double lat;
        public double lng;

        public LatLng location() {
            return new LatLng(lat, lng);
        }
    }

    private static List<Place> places;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized List<Place> all() {
        if (places == null) {
            places = new Gson().fromJson(new InputStreamReader(Places.class.getResourceAsStream("places.json"),
                    StandardCharsets.UTF_8), new TypeToken<List<Place>>() {
            }.getType());
        }
        return places;
    }

    /** Metres between two points. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The places within radius metres of a point, nearest first. */
    public static List<Place> near(final LatLng point, double radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (distance(point, place.location()) <= radius) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(point, p.location())));
        return found;
    }

    /** Whether a place's name or address contains the keyword; an empty keyword matches all. */
    public static boolean matches(Place place, String keyword) {
        return keyword == null || keyword.isEmpty() || place.name.contains(keyword) || place.address.contains(keyword);
    }

    /** Answers come back later on the main thread, as from a server. */
    public static void answer(Runnable runnable) {
        main.post(runnable);
    }
}
