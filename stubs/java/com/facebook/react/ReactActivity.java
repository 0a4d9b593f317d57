/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): the
 * activity that hosts the JavaScript root view. It makes the host's React context, keeps itself as
 * the context's current activity while resumed, and hands activity results to the context's
 * listeners. Its root view is a plain frame where the host puts the native views it makes.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

public abstract class ReactActivity extends FragmentActivity {
    private ReactApplicationContext reactContext;
    private FrameLayout rootView;

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        allowEmbeddedActivities();
        super.onCreate(savedInstanceState);
        reactContext = ((ReactApplication) getApplication()).getReactNativeHost()
                .getReactInstanceManager().createReactContextIfNeeded();
        reactContext.setCurrentActivity(this);
        rootView = new FrameLayout(this);
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (reactContext.getCurrentActivity() == this) {
            reactContext.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactContext.onActivityResult(this, requestCode, resultCode, data);
    }

    /** The frame that stands where React Native would render the JavaScript views. */
    public ViewGroup getReactRootView() {
        return rootView;
    }

    /**
     * Under Robolectric's Android 15 the SDK-sandbox check of LocalActivityManager.startActivity
     * needs a system context that the test runtime lacks; answering false for that one flag lets
     * activities be embedded. Where the flag class is absent this does nothing.
     */
    private static void allowEmbeddedActivities() {
        try {
            Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
            final Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
            Field field = flags.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            final Object original = field.get(null);
            if (original == null || Proxy.isProxyClass(original.getClass())) {
                return;
            }
            field.set(null, Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[]{featureFlags},
                    (proxy, method, args) -> "sandboxActivitySdkBasedContext".equals(method.getName())
                            ? Boolean.FALSE : method.invoke(original, args)));
        } catch (ReflectiveOperationException | LinkageError e) {
            // No such flag on this platform: nothing to allow.
        }
    }
}
