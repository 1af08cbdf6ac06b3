/*
 * start registers this object with the default accelerometer at game rate; stop unregisters it.
 * Both do nothing when there is no sensor service, and start also does nothing when there is no
 * accelerometer. Each reading is compared with the last stored axis values, and the change per
 * millisecond is scaled and tested against the threshold. The time and axis fields are shared
 * across readings and are updated only by onSensorChanged.
 */
package com.zenlavex.homemate.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测（加速度传感器）。A shake is a change of acceleration above SPEED_THRESHOLD between
 * two readings at least UPDATE_INTERVAL_MS apart; shakes closer than SHAKE_INTERVAL_MS count once.
 */
public class ShakeListener implements SensorEventListener {

    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL_MS = 70;
    private static final int SHAKE_INTERVAL_MS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * All time and axis fields start at 0. The first reading therefore passes the throttle, but
     * its interval (now - 0) is huge, so its speed is near zero and it cannot count as a shake.
     */
    private long lastUpdateTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void start() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // A dropped reading leaves the stored values unchanged, so each compared pair of readings
        // is always at least 70 ms apart.
        if (interval < UPDATE_INTERVAL_MS) {
            return;
        }
        lastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The change in acceleration (m/s²) is divided by the elapsed ms and scaled by 10000. A
        // change of 21 over 70 ms gives 21 / 70 * 10000 = 3000, which just meets the threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        // The gap check is strict, so a second shake needs more than 1000 ms since the last
        // reported one.
        if (speed >= SPEED_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL_MS) {
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
