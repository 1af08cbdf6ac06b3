/*
 * Wraps a DeviceController for the fan's power, wind speed, mode and wind angle, and turns status
 * reports for one device into FanStateListener calls. The constructor registers with
 * PropertyReportManager and routes control results to the listener. setDevice chooses which
 * device's reports pass the filter, and setListener chooses where they go. The set methods take
 * their target device as an argument rather than using the stored one.
 */
package com.zenlavex.homemate.device.midea.fan;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;

/**
 * 控制美的风扇及结合 FanStateListener 通知结果
 */

public class FanController implements DeviceStatusListener{

    private Context context = ViHomeApplication.getAppContext();
    private FanStateListener listener;
    /**
     * The only device whose reports are passed on; while it is null, every report is dropped.
     */
    private Device device;

    private DeviceController controller;

    public FanController() {
        // Registered on construction; registerListener makes the same call again.
        PropertyReportManager.getInstance(context).addDeviceStatusListener(this);
        controller = new DeviceController(context){
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int serial) {
                // Results that arrive while no listener is set are dropped.
                if (listener != null) {
                    listener.onControlResult(uid,deviceId,serial);
                }
            }
        };
    }

    public void setListener(FanStateListener listener) {
        this.listener = listener;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setPower(Device device ,boolean isPowerOn) {
        // A null device makes each set method do nothing, with no error and no result callback.
        if (device != null && controller != null) {
            if (isPowerOn) {
                controller.on(device.getUid(), device.getDeviceId());
            } else {
                controller.off(device.getUid(), device.getDeviceId());
            }
        }
    }

    public void setWindSpeed(Device device, int windSpeed) {
        if (device != null && controller != null) {
            controller.controlWindSpeed(device.getUid(), device.getDeviceId(), windSpeed);
        }
    }

    public void setMode(Device device, int mode) {
        if (device != null && controller != null) {
            controller.controlModel(device.getUid(), device.getDeviceId(), mode);
        }
    }

    public void setWindAngle(Device device, int windAngle) {
        if (device != null && controller != null) {
            controller.controlWindAngle(device.getUid(), device.getDeviceId(), windAngle);
        }
    }

    /**
     * 设备状态被改变，实时上报风扇状态
     */
    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports must match on both uid and deviceId.
        if (this.device != null && this.device.getUid().equals(device.getUid())
                && this.device.getDeviceId().equals(device.getDeviceId())) {
            if (listener != null) {
                // Power counts as on only when value1 is exactly 1.
                boolean power = deviceStatus.getValue1() == 1;
                int windSpeed = deviceStatus.getValue3();
                int mode = deviceStatus.getValue2();
                // Bit 16 of value4 is the shake flag and its low byte is the angle; for example,
                // 0x1002D gives shake true and angle 0x2D, which is 45.
                boolean isShakeWind = (((deviceStatus.getValue4() & 0x10000) >> 16) == 1);
                int windAngle = (deviceStatus.getValue4() & 0xff);
                // Each matching report calls power first, then fan status, even when nothing has
                // changed.
                listener.onPowerChanged(power);
                listener.onFanStatusChanged(windSpeed, mode, isShakeWind, windAngle);
            }
        }
    }

    public void registerListener() {
        PropertyReportManager.getInstance(context).addDeviceStatusListener(this);
    }

}
