/*
 * React Native module that gives JavaScript the app version and a device identifier as constants,
 * and lets it set the version string used by the Bugly crash reporter.
 */
package com.lannodor.nativePackage.managers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.bugly.crashreport.CrashReport;
import com.lannodor.bxmodules.util.ContextHolder;
import com.lannodor.bxmodules.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class TRIDeviceInfoManager extends ReactContextBaseJavaModule {

    public TRIDeviceInfoManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRIDeviceInfoManager";
    }

    /**
     * Reads the versionName of this app's own package; any failure leaves the empty string as the
     * result.
     */
    private String getAppVersion() {
        PackageManager manager = this.getReactApplicationContext().getPackageManager();
        String pkName = this.getReactApplicationContext().getPackageName();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(pkName, 0);
            versionName = info.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("APP_VERSION", getAppVersion());
        // Takes its context from ContextHolder rather than from the React context, so
        // ContextHolder must already hold one when the constants are built.
        constants.put("UDID", DeviceUtil.getDeviceUdid(ContextHolder.getInstance().get()));
        return constants;
    }

    @ReactMethod
    public void setFullAppVersion(String appFullVersion) {
        // Replaces the version attached to crash reports with the string that JavaScript supplies.
        CrashReport.setAppVersion(ContextHolder.getInstance().get(), appFullVersion);
    }
}
