/*
 * Holds one device's electrical readings, with uid and deviceId naming the device. Every reading
 * is stored and returned as text without parsing or unit conversion, so callers that need numbers
 * must convert them, and each field has a plain getter and setter.
 */
package com.zenlavex.homemate.model.power;

import java.io.Serializable;

/**
 * 设备的功率、功率因数、电流和电压读数（文本，无读数时为空）。
 */
public class DevicePower implements Serializable {

    private String uid;
    private String deviceId;
    /**
     * Because readings are Strings, a missing reading and a zero reading stay distinct, as null or
     * empty versus "0".
     */
    private String power;
    private String powerFactor;
    private String current;
    private String voltage;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPowerFactor() {
        return powerFactor;
    }

    public void setPowerFactor(String powerFactor) {
        this.powerFactor = powerFactor;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
