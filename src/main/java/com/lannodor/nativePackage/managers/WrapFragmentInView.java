/*
 * Embeds a BaseFragment in a plain FrameLayout for React Native views by running it as a child
 * activity. wrap gets the current activity's LocalActivityManager by reflection, starts an
 * ActionActivity fragment intent under the given id, and moves that activity's decor view into a
 * new full-size container. destroy ends the activity with that id. Callers pass the same id to
 * wrap and destroy, and a second wrap on a live id replaces the first.
 */
package com.lannodor.nativePackage.managers;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalsaria.activity.ActionActivity;
import com.jalsaria.activity.BaseFragment;
import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.reflect.Method;

import zentara.jalsaria.com.imkit.RNWidgets.RNTopFrameLayout;

class WrapFragmentInView {
    static FrameLayout wrap(ThemedReactContext reactContext, String id, Class<? extends BaseFragment> fragmentClz, Bundle bundle) {
        FrameLayout frameLayout = new RNTopFrameLayout(reactContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);

        LocalActivityManager localActivityManager = getLocalActivityManager(reactContext);
        View view;
        // Without a manager the container is discarded and null is returned, so callers may
        // receive null.
        if (localActivityManager == null) {
            frameLayout = null;
        }else {
            // An activity already running under this id is destroyed first, so each id holds at
            // most one hosted screen.
            if (localActivityManager.getActivity(id) != null) {
                localActivityManager.destroyActivity(id, true);
            }
            view = localActivityManager.startActivity(id, ActionActivity.makeFragmentIntent(reactContext.getCurrentActivity(), fragmentClz, bundle)).getDecorView();
            // The decor view can still be attached to a parent, and addView throws for a child
            // that already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frameLayout.addView(view);
        }
        return frameLayout;
    }

    static void destroy(ThemedReactContext reactContext, String id) {
        LocalActivityManager localActivityManager = getLocalActivityManager(reactContext);
        if (localActivityManager != null) {
            if (localActivityManager.getActivity(id) != null) {
                localActivityManager.destroyActivity(id, true);
            }
        }
    }

    /**
     * The current activity must be a FragmentActivity or the cast throws. The result is null when
     * there is no activity or when the activity's class has no public getLocalActivityManager
     * method or calling it fails.
     */
    private static LocalActivityManager getLocalActivityManager(ThemedReactContext reactContext) {
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        LocalActivityManager localActivityManager = null;
        if (activity == null) {
            localActivityManager = null;
        }else {
            try {
                Method method = activity.getClass().getMethod("getLocalActivityManager");
                localActivityManager = (LocalActivityManager) method.invoke(activity);
            } catch (Exception e) {
                localActivityManager = null;
                e.printStackTrace();
            }
        }
        return localActivityManager;
    }
}
