/*
 * Holds the reported state of one sensor device: power, device, mute and voice status, brightness
 * and alarm level, as int fields behind getters and setters. sensorEventId identifies the record
 * and deviceId the device. No method here derives or checks a value.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 传感器设备状态
 */
public class SensorEvent extends BaseBo implements Serializable {
    private static final long serialVersionUID = -7729886656990217013L;
    public static final transient String SensorEvent_ID = "sensorEventId";
    private String deviceId;
    private String sensorEventId;

    /**
     * 1:开，0:关
     */
    private int powerStatus;
    /**
     * Stored as given; unlike powerStatus, these ints carry no documented value range.
     */
    private int deviceStatus;
    private int muteStatus;
    private int voiceStatus;
    private int brightness;
    private int alarmLevel;

    public static final transient String POWER_STATUS = "powerStatus";
    public static final transient String DEVICE_STATUS = "deviceStatus";
    public static final transient String MUTE_STATUS = "muteStatus";
    public static final transient String VOICE_STATUS = "voiceStatus";
    public static final transient String BRIGHTNESS = "brightness";
    /**
     * The key string is "aramlevel", not the field name alarmLevel, so code that looks this value
     * up by key has to use the constant rather than the field name.
     */
    public static final transient String ALARM_LEVEL = "aramlevel";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getSensorEventId() {
        return sensorEventId;
    }

    public void setSensorEventId(String sensorEventId) {
        this.sensorEventId = sensorEventId;
    }
}
