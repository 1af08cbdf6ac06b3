package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class ControllerData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int attrValue;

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

    @Override
    public String toString() {
        return "ControllerData{" +
                "deviceId='" + deviceId + '\'' +
                ", attrValue=" + attrValue +
                '}';
    }
}
