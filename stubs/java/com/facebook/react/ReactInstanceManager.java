/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): makes
 * the React context and, from the packages, the modules and view managers.
 */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the React context once, on first request, then fills the module and view-manager lists
 * from each package; getNativeModule gives the first module of the given type, else null.
 */
public class ReactInstanceManager {
    private final Context context;
    private final List<ReactPackage> packages;
    private ReactApplicationContext reactContext;
    private final List<NativeModule> modules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    synchronized ReactApplicationContext createReactContextIfNeeded() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(context);
            for (ReactPackage reactPackage : packages) {
                modules.addAll(reactPackage.createNativeModules(reactContext));
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        return reactContext;
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public List<NativeModule> getNativeModules() {
        return modules;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    @SuppressWarnings("unchecked")
    public <T> T getNativeModule(Class<T> type) {
        for (NativeModule module : modules) {
            if (type.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }
}
