/*
 * Stand-in for the Baidu map/location SDK (a renderer, the device's location and Baidu's map
 * servers; none can run here): the location client. It reports the device's fix, which a run sets
 * with setDeviceLocation, to its listeners on the main thread once started, and each new fix while
 * started; without a fix it reports nothing
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation deviceLocation;
    private static final List<LocationClient> running = new ArrayList<>();
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    /** Sets what the device's positioning reports; null for no fix. */
    public static void setDeviceLocation(BDLocation location) {
        deviceLocation = location;
        if (location != null) {
            for (LocationClient client : new ArrayList<>(running)) {
                client.report(location);
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return running.contains(this);
    }

    public void start() {
        if (!isStarted()) {
            running.add(this);
        }
        if (deviceLocation != null) {
            report(deviceLocation);
        }
    }

    private void report(final BDLocation fix) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    return;
                }
                BDLocation reported = fix;
                if (!option.isNeedAddress()) {
                    reported = new BDLocation();
                    reported.setLocType(fix.getLocType());
                    reported.setLatitude(fix.getLatitude());
                    reported.setLongitude(fix.getLongitude());
                    reported.setRadius(fix.getRadius());
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(reported);
                }
            }
        });
    }

    public void stop() {
        running.remove(this);
    }
}
