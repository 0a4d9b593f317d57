/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): the
 * context the modules run in: the current activity, activity results, and events sent to
 * JavaScript, which it keeps in order.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current activity, passes activity results to listeners, and records emitted events.
 */
public class ReactContext extends ContextWrapper {
    /** One event emitted to JavaScript. */
    public static final class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private final List<Event> emitted = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> module) {
        // The requested class is ignored: each call returns an emitter that only records events
        // here, unlike React Native, which sends them to JavaScript.
        return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> emitted.add(new Event(name, data));
    }

    public List<Event> getEmittedEvents() {
        return new ArrayList<>(emitted);
    }
}
