/*
 * Registers the app's native modules and view managers with React Native. createNativeModules
 * builds new modules bound to the given React context, and createViewManagers builds the managers
 * behind native views. The chat module gets an account listener that moves the IM client onto the
 * current account. Each call to either method makes new instances.
 */
package com.lannodor.nativePackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.TRIReactWebViewManager;
import com.jalsaria.imsdk.RongIM;
import com.lannodor.nativePackage.managers.TRICarBrandBottomView;
import com.lannodor.nativePackage.managers.TRIChatManager;
import com.lannodor.nativePackage.managers.TRIConversationsView;
import com.lannodor.nativePackage.managers.TRIDeviceInfoManager;
import com.lannodor.nativePackage.managers.TRILocationManager;
import com.lannodor.nativePackage.managers.TRIMapViewManager;
import com.lannodor.nativePackage.managers.TRIMessagesView;
import com.lannodor.nativePackage.managers.TRIRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands React Native the app's native modules and view managers.
 */
public class TRIReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new TRIRouter(reactContext));
        // On login the IM client runs initMigration before switchAccount. On logout it skips the
        // migration and only switches the account.
        modules.add(new TRIChatManager(reactContext, new AccountChangeListener() {
            @Override
            public void login() {
                RongIM.getInstance().initMigration();
                RongIM.getInstance().switchAccount();
            }

            @Override
            public void logout() {
                RongIM.getInstance().switchAccount();
            }
        }));
        modules.add(new TRIMapViewManager(reactContext));
        modules.add(new TRILocationManager(reactContext));
        modules.add(new TRIDeviceInfoManager(reactContext));
        // TRICarBrandBottomView is registered as a native module, not among the view managers
        // below.
        modules.add(new TRICarBrandBottomView(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new TRIConversationsView());
        managers.add(new TRIMessagesView());
        managers.add(new TRIReactWebViewManager());
        return managers;
    }
}
