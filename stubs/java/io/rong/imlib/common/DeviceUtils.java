/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): the device id
 * the SDK registers under.
 */
package io.rong.imlib.common;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {
    public static String getDeviceId(Context context, String appKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = appKey + ":" + (androidId == null ? context.getPackageName() : androidId);
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
