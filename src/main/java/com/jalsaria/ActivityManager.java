package com.jalsaria;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: the one now in front, that is the last one resumed of those still
 * resumed (none while the app is in the background), and the class of the last one resumed.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager instance = new ActivityManager();
    /** The resumed activities, the one resumed last at the end. */
    private final List<Activity> resumed = new ArrayList<>();
    private Class<?> lastActiveActivity;
    private ActivityLifeCycleHook lifeCycleHook;

    public interface ActivityLifeCycleHook {
        void onPause(Activity activity);

        void onResume(Activity activity);

        void onStop(Activity activity);
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public Activity getCurActivity() {
        return resumed.isEmpty() ? null : resumed.get(resumed.size() - 1);
    }

    public void setLastActiveActivity(Class<?> activityClass) {
        lastActiveActivity = activityClass;
    }

    public ActivityLifeCycleHook getLifeCycleHook() {
        return lifeCycleHook;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed.remove(activity);
        resumed.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
