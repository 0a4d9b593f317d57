/*
 * Registers for proximity readings between startDetect and stopDetect and turns each reading into
 * a far or near flag by comparing it with the sensor's maximum range. While the flag is near it
 * holds the proximity screen-off wake lock, and when it turns far it releases the lock. It passes
 * every flag to the listener. stopDetect also puts the flag back to far and drops the lock, so the
 * screen is not left off once detection ends. Without a proximity sensor nothing is registered and
 * the flag stays far.
 */
package zentara.jalsaria.com.imkit.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

/**
 * Watches the proximity sensor while a voice message plays: reports whether the phone is far from
 * or near the ear, and while near keeps the screen off with a proximity wake lock.
 */
public class DistanceSensorUtil implements SensorEventListener {

    public interface DistanceChangeListener {
        /** far: true; near: false. */
        void onDistanceChanged(boolean far);
    }

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final DistanceChangeListener listener;
    public PowerManager.WakeLock wakeLock;
    public boolean isFar = true;

    public DistanceSensorUtil(Context context, DistanceChangeListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager leaves sensor null, and every later use checks sensor, so
        // detection then does nothing.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (power != null) {
            // The lock stays null when no PowerManager is available, and each use checks for that.
            wakeLock = power.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "trinity:voice");
        }
    }

    public void startDetect() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopDetect() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
        // This is reset even without a sensor, so readers of isFar see far after stopping.
        isFar = true;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading at or above the maximum range counts as far. For example, with a 5 cm range, 5
        // gives far and 0 gives near.
        isFar = event.values[0] >= sensor.getMaximumRange();
        if (wakeLock != null) {
            // The isHeld checks keep acquire and release paired, because repeated near readings
            // arrive without any far reading in between.
            if (!isFar && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (isFar && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // The listener is called for every reading, even when the flag did not change.
        listener.onDistanceChanged(isFar);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
