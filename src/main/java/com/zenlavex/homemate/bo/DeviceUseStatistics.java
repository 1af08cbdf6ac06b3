package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class DeviceUseStatistics extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String deviceId;
    private String familyId;
    private int integral;
    private String deviceName;
    private boolean deviceType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(boolean deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "DeviceUseStatistics{" +
                "userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", integral=" + integral +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                '}' + " " + super.toString();
    }
}
