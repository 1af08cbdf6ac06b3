/*
 * Drives an Activity's requested screen orientation from the accelerometer and magnetometer, and
 * mirrors the result on up to two toggle buttons whose checked state means landscape. start
 * remembers the orientation in effect and registers both sensors; each reading refreshes the
 * stored values and reruns the tilt rules. stop unregisters the sensors and can restore the
 * remembered orientation, while pause and resume only unregister and re-register, keeping the
 * started state. A manual switch through setPortrait or setLandscape records lastPortrait, which
 * blocks automatic moves to the other orientation until the device is tilted into the chosen one;
 * that clears it.
 */
package com.zenlavex.homemate.device.ys;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * 根据传感器控制屏幕横竖屏切换
 */
public class SensorOrientationController implements SensorEventListener {
    private static final String TAG = "a";
    private Activity activity;
    /**
     * Captured in start before any change, so stop(true) puts back the orientation that was
     * requested before this controller acted.
     */
    private int savedOrientation;
    private SensorManager sensorManager;
    /**
     * Null means not started; the click handlers, pause, resume and updateOrientation all check
     * it. Index 0 holds the accelerometer and index 1 the magnetometer, which is null on a device
     * without one.
     */
    private Sensor[] sensors;
    private CheckTextButton primaryButton;
    private CheckTextButton secondaryButton;
    /**
     * Null when no manual choice is pending; true after setPortrait, false after setLandscape.
     */
    private Boolean lastPortrait;
    private float[] accelerometerValues = new float[3];
    private float[] magnetometerValues = new float[3];

    public SensorOrientationController(Activity activity) {
        this(activity, null, null);
    }

    public SensorOrientationController(Activity activity, CheckTextButton checkTextButton) {
        this(activity, checkTextButton, null);
    }

    public SensorOrientationController(final Activity activity, CheckTextButton primaryButton,
                                       CheckTextButton secondaryButton) {
        this.activity = activity;
        sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        this.primaryButton = primaryButton;
        if (this.primaryButton != null) {
            // Kept disabled until start enables it, and disabled again by stop; nothing here
            // changes the secondary button's enabled state.
            this.primaryButton.setEnabled(false);
            this.primaryButton.setToggleEnable(false);
            this.primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until start. The checked state is read as landscape (see
                    // updateButtons), so a checked button switches to portrait and an unchecked
                    // one to landscape.
                    if (sensors != null) {
                        if (SensorOrientationController.this.primaryButton.isChecked()) {
                            setPortrait();
                        } else {
                            setLandscape();
                        }
                    }
                }
            });
        }
        this.secondaryButton = secondaryButton;
        if (this.secondaryButton != null) {
            this.secondaryButton.setToggleEnable(false);
            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sensors != null) {
                        if (SensorOrientationController.this.secondaryButton.isChecked()) {
                            setPortrait();
                        } else {
                            setLandscape();
                        }
                    }
                }
            });
        }
    }

    /**
     * 注册方向传感器监听，并启用按钮
     * Register the orientation sensors and enable the toggle button.
     */
    public void start() {
        // Repeated calls do not register twice; they only re-enable the primary button.
        if (sensors == null) {
            savedOrientation = activity.getRequestedOrientation();
            sensors = new Sensor[2];
            sensors[0] = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensors[1] = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(this, sensors[0],
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensors[1],
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (primaryButton != null) {
            primaryButton.setEnabled(true);
        }
    }

    /**
     * 注销方向传感器监听，可选恢复原来的屏幕方向，并禁用按钮
     * Unregister the sensors, optionally restore the saved orientation.
     */
    public void stop(boolean setOrientation) {
        // Restoring happens only if the controller was started, so stop(true) before start leaves
        // the orientation alone.
        if (sensors != null) {
            sensorManager.unregisterListener(this, sensors[0]);
            sensorManager.unregisterListener(this, sensors[1]);
            sensors = null;
            if (setOrientation) {
                activity.setRequestedOrientation(savedOrientation);
            }
        }
        if (primaryButton != null) {
            primaryButton.setEnabled(false);
        }
    }

    /**
     * Stop and reset the orientation.
     */
    public void stopAndRestore() {
        stop(true);
    }

    /**
     * Set the orientation to landscape.
     */
    public void setLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        updateButtons(true);
        // Set after the request, this blocks the automatic portrait branches until the device is
        // actually held in landscape.
        lastPortrait = false;
    }

    /**
     * Set the orientation to portrait.
     */
    public void setPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateButtons(false);
        lastPortrait = true;
    }

    /**
     * Checked means landscape for both buttons; callers pass true for every landscape variant.
     */
    public void updateButtons(boolean landscape) {
        if (primaryButton != null) {
            primaryButton.setChecked(landscape);
        }
        if (secondaryButton != null) {
            secondaryButton.setChecked(landscape);
        }
    }

    /**
     * Does nothing after stop, because stop clears sensors while pause keeps them.
     */
    public void resume() {
        if (sensors != null) {
            sensorManager.registerListener(this, sensors[0], SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensors[1], SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void pause() {
        if (sensors != null) {
            sensorManager.unregisterListener(this, sensors[0]);
            sensorManager.unregisterListener(this, sensors[1]);
        }
    }

    private void updateOrientation() {
        float[] values = new float[3];
        float[] r = new float[9];
        // 计算旋转的矩阵
        SensorManager.getRotationMatrix(r, null, accelerometerValues, magnetometerValues);
        // 计算手机方向
        SensorManager.getOrientation(r, values);
        if (sensors != null) {
            // Both readings start as zeros and are replaced as events arrive. With no
            // magnetometer, the raw accelerometer values in m/s² are used instead of the rotation
            // angles.
            if (sensors[1] == null) {
                handleTiltLandscape(accelerometerValues);
            } else {
                handleTiltPortrait(values);
            }
        }
    }

    /**
     * 仅根据加速度传感器数据调整屏幕方向
     * Use accelerometer values only.
     */
    private void handleTiltLandscape(float[] values) {
        int currentOrientation = activity.getRequestedOrientation();
        // Raw accelerometer rules: y between -2 and 2 means the device is on its side, and the
        // sign of x picks plain or sensor landscape; y between 4 and 10, or between -10 and -4,
        // picks portrait. Example: y = 9.8 takes the second branch and requests sensor portrait,
        // while y = 3 matches no branch, so nothing changes.
        if (-2 < values[1] && values[1] <= 2
                && values[0] < 0) {
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    && (lastPortrait == null || !lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                updateButtons(true);
            }
            // Reaching the manually chosen landscape clears the pending choice, so automatic
            // switching resumes.
            if ((lastPortrait != null) && (!lastPortrait)) {
                lastPortrait = null;
            }
        } else if (4 < values[1] && values[1] < 10) {
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    && (lastPortrait == null || lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                updateButtons(false);
            }
            if ((lastPortrait != null) && (lastPortrait)) {
                lastPortrait = null;
            }
        } else if (-10 < values[1] && values[1] < -4) {
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    && (lastPortrait == null || lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                updateButtons(false);
            }
            if ((lastPortrait != null) && (lastPortrait)) {
                lastPortrait = null;
            }
        } else if (-2 < values[1] && values[1] <= 2
                && values[0] > 0) {
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                    && (lastPortrait == null || !lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                updateButtons(true);
            }

            if ((lastPortrait != null) && (!lastPortrait)) {
                lastPortrait = null;
            }
        }
    }

    /**
     * 根据方向角（换算为角度）调整屏幕方向
     * Use the orientation angles from the rotation matrix.
     */
    private void handleTiltPortrait(float[] values) {
        // getOrientation returns azimuth, pitch and roll in radians; they are converted in place
        // to degrees before the thresholds below are applied.
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);
        int currentOrientation = activity.getRequestedOrientation();
        // Pitch within -10 to 10 with roll below -40 means landscape, and with roll above 40
        // reverse landscape; pitch from 40 to 90 means reverse portrait, and pitch from -90 to -40
        // portrait. Example: pitch 5 with roll -50 requests landscape, while pitch 20 with roll 10
        // matches nothing and keeps the current orientation.
        if (-10 < values[1] && values[1] <= 10 && values[2] < -40) {
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    && (lastPortrait == null || !lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                updateButtons(true);
            }

            if ((lastPortrait != null) && (!lastPortrait)) {
                lastPortrait = null;
            }
        } else if (40 < values[1] && values[1] < 90) {
            // 向右边倾斜，逆时针旋转屏幕
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    && (lastPortrait == null || lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                updateButtons(false);
            }

            if ((lastPortrait != null) && (lastPortrait)) {
                lastPortrait = null;
            }
        } else if (-90 < values[1] && values[1] < -40) {
            // 向左边倾斜，顺时针旋转屏幕
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    && (lastPortrait == null || lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                updateButtons(false);
            }

            if ((lastPortrait != null) && (lastPortrait)) {
                lastPortrait = null;
            }
        } else if (-10 < values[1] && values[1] <= 10 && values[2] > 40) {
            if ((currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    && (lastPortrait == null || !lastPortrait)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                updateButtons(true);
            }

            if ((lastPortrait != null) && (!lastPortrait)) {
                lastPortrait = null;
            }
        }
    }

    /**
     * 传感器数据变化回调
     * @param event 传感器数据
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int mSensorType = event.sensor.getType();
        switch (mSensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                // Only the latest reading of each sensor is kept; the array from the event is
                // stored, not copied.
                accelerometerValues = event.values;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetometerValues = event.values;
                break;
        }
        // Runs for either sensor's event, each time combining the newest accelerometer and
        // magnetometer readings.
        updateOrientation();
    }

    /**
     * @see SensorEventListener#onAccuracyChanged(Sensor, int)
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
