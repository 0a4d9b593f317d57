/*
 * Gives one id string per device, preferring the system's Android id and falling back to a random
 * id kept in the private "device" preferences.
 */
package com.lannodor.bxmodules.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The device's Android id; where the system has none, an id made once and kept.
     */
    public static String getDeviceUdid(Context context) {
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        udid = prefs.getString("udid", null);
        if (udid == null) {
            // A dashless UUID is 32 hex characters; apply writes in the background, but later
            // reads in this process already see the value.
            udid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("udid", udid).apply();
        }
        return udid;
    }
}
