/*
 * Pairs a device identifier with one integer attribute value; with no setters or constructor,
 * nothing in the class assigns either field, so they stay null and 0 unless filled from outside.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An attribute value of a controller.
 */
public class ControllerData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int attrValue;

    public String getDeviceId() {
        return deviceId;
    }


    public int getAttrValue() {
        return attrValue;
    }


    @Override
    public String toString() {
        return "ControllerData{" +
                "deviceId='" + deviceId + '\'' +
                ", attrValue=" + attrValue +
                '}';
    }
}
