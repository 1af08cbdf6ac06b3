package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class DistributionBoxData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int attrValue;
    private int attributeId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(int attrValue) {
        this.attrValue = attrValue;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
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
