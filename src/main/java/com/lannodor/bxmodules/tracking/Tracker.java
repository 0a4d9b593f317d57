/*
 * One shared Tracker starts an Entry for an event or page view. Callers chain append to add values
 * and must then call end, which writes kind, name and values as one info log line; nothing is
 * logged before end.
 */
package com.lannodor.bxmodules.tracking;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records events and page views, each with its values, as one log line.
 */
public class Tracker {
    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public Entry event(TrackConfig.TrackMobile.BxEvent event) {
        // String.valueOf turns a null event into the name "null" instead of throwing.
        return new Entry("event", String.valueOf(event));
    }

    public Entry pv(TrackConfig.TrackMobile.PV pv) {
        return new Entry("pv", String.valueOf(pv));
    }

    public static class Entry {
        private final String kind;
        private final String name;
        /**
         * Keeps values in append order; a repeated key replaces the earlier value but keeps its
         * first position.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        Entry(String kind, String name) {
            this.kind = kind;
            this.name = name;
        }

        public Entry append(TrackConfig.TrackMobile.Key key, String value) {
            values.put(key.name(), value);
            return this;
        }

        public Entry append(Map<String, String> map) {
            values.putAll(map);
            return this;
        }

        public void end() {
            Log.i("Tracker", kind + " " + name + " " + values);
        }
    }
}
