package com.jalsaria.location;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位的封装
 */

public class LocationManager {
    /**
     * Passed to BXLocation.save each time a fix is stored. The unit is whatever save expects.
     */
    private static final long LAST_KNOWN_LOCATION_EXPIRED_TIME = 1800;
    /**
     * Default time before an unfinished request is ended: 12 * 1000 = 12000 ms.
     */
    private static final int DEFAULT_TIMEOUT = 12 * 1000; //milliseconds
    /**
     * Eager singleton. The constructor reads the saved last known location once, when the class
     * loads.
     */
    private static final LocationManager ourInstance = new LocationManager();

    public static LocationManager getInstance() {
        return ourInstance;
    }
    /**
     * Callers waiting on the current request. All of them get the same result, and the list is
     * cleared when the request ends.
     */
    private final List<LocationChangeListener> listeners = new ArrayList<>();

    private LocationClient locationClient;

    private boolean isWorking = false;

    private BXLocation lastKnownLocation;
    private BXLocation curLocation;
    private Runnable timeout;
    private LocationManager() {
        lastKnownLocation = new BXLocation().load();
    }

    /**
     * Only the first call builds the client; later calls, even with another context, change
     * nothing. Until this runs, start only queues the listener.
     */
    public void init(Context context) {
        if (locationClient == null) {
            locationClient = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);

            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Only location types 61 and 161 are kept. Any other result is ignored, and
                    // the request keeps running until the timeout.
                    if (bdLocation != null && (61 == bdLocation.getLocType() || 161 == bdLocation.getLocType())) {
                        curLocation = new BXLocation(bdLocation);
                        lastKnownLocation = curLocation;
                        lastKnownLocation.save(LAST_KNOWN_LOCATION_EXPIRED_TIME);
                        // Runs after the fix is stored so that stop() hands listeners this
                        // location rather than null.
                        stop();
                    }
                }
            });
        }
    }

    public void setLastKnownLocation(BXLocation location) {
        lastKnownLocation = location;
    }

    public BXLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public synchronized void start(LocationChangeListener listener) {
        start(listener, DEFAULT_TIMEOUT);
    }

    /**
     * Every caller joins the current request. A new client request and timer start only when none
     * is running, so a caller that joins a running request gets its result and its own timeOut is
     * ignored.
     */
    public synchronized void start(LocationChangeListener listener, long timeOut) {
        this.listeners.add(listener);
        if (!isWorking && locationClient != null) {
            curLocation = null;
            locationClient.start();
            // new Handler() binds to the calling thread's Looper, so start must be called on a
            // thread that has one. If a fix already ended the request, this later timer finds
            // another request's timer, or none, in timeout and does nothing.
            timeout = new Runnable() {
                @Override
                public void run() {
                    if (timeout == this) {
                        stop();
                    }
                }
            };
            new Handler().postDelayed(timeout, timeOut);
            isWorking = true;
        }
    }

    /**
     * Resets state for the next start, then notifies each non-null listener once with the
     * request's location, which is still null on timeout. A listener may so start a new request.
     */
    private synchronized void stop() {
        if (isWorking) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
            List<LocationChangeListener> waiting = new ArrayList<>(listeners);
            BXLocation location = curLocation;

            isWorking = false;
            timeout = null;
            curLocation = null;
            listeners.clear();
            for (LocationChangeListener listener : waiting) {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        }
    }
}
