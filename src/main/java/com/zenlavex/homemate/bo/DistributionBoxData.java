/*
 * Pairs a device identifier with one attribute identifier and its integer value. With only getters
 * and no constructor arguments, all three fields stay null or 0 unless filled from outside. Its
 * toString prints them with no superclass text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An attribute value of a distribution box.
 */
public class DistributionBoxData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int attrValue;
    private int attributeId;

    public String getDeviceId() {
        return deviceId;
    }


    public int getAttrValue() {
        return attrValue;
    }


    public int getAttributeId() {
        return attributeId;
    }


    @Override
    public String toString() {
        return "DistributionBoxData{" +
                "deviceId='" + deviceId + '\'' +
                ", attrValue=" + attrValue +
                ", attributeId=" + attributeId +
                '}';
    }
}
