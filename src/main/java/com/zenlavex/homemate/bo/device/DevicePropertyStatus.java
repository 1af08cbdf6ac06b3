/*
 * Holds one property of a device as a name and value pair of strings, keyed by its own
 * devicePropertyStatusId and tied to a device by deviceId. It is a plain bean with no checks.
 */
package com.zenlavex.homemate.bo.device;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * A property value of a device (table "devicePropertyStatus").
 */
public class DevicePropertyStatus extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Properties are open-ended strings, so one device can have many rows, one per property name.
     */
    private String property;
    /**
     * Kept as text whatever the property's kind, so numeric values must be parsed by the caller.
     */
    private String value;
    private String deviceId;
    private String devicePropertyStatusId;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevicePropertyStatusId() {
        return devicePropertyStatusId;
    }

    public void setDevicePropertyStatusId(String devicePropertyStatusId) {
        this.devicePropertyStatusId = devicePropertyStatusId;
    }


    @Override
    public String toString() {
        // Appends the superclass's toString after a space.
        return "DevicePropertyStatus{" +
                "property='" + property + '\'' +
                ", value='" + value + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", devicePropertyStatusId='" + devicePropertyStatusId + '\'' +
                '}' + " " + super.toString();
    }
}
