package com.jalsaria;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: the one now in front (none while the app is in the background)
 * and the class of the last one resumed.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager instance = new ActivityManager();
    private Activity curActivity;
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
        return curActivity;
    }

    public void setLastActiveActivity(Class<?> activityClass) {
        lastActiveActivity = activityClass;
    }

    public ActivityLifeCycleHook getLifeCycleHook() {
        return lifeCycleHook;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (curActivity == activity) {
            curActivity = null;
        }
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
