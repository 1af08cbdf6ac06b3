package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceSetting;

import java.util.List;

/**
 * Result of device setting (cmd 185), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeviceSettingEvent extends BaseEvent {
    private DeviceSetting deviceSetting;
    private List<DeviceSetting> deviceSettings;

    public DeviceSettingEvent(int cmd, long serial, int result, DeviceSetting deviceSetting) {
        super(cmd, serial, result);
        this.deviceSetting = deviceSetting;
    }

    public DeviceSettingEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public List<DeviceSetting> getDeviceSettings() {
        return deviceSettings;
    }

    public void setDeviceSettings(List<DeviceSetting> deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    @Override
    public String toString() {
        return "DeviceSettingEvent{" +
                "deviceSetting=" + deviceSetting +
                ", deviceSettings=" + deviceSettings +
                "} " + super.toString();
    }
}
