/*
 * Holds the integral value recorded for one device of a user in a family, together with the device
 * name and type. Every value arrives through the single constructor, which also forwards uid to
 * the inherited setUid. Only integral has a setter afterwards, so the identifiers, name and type
 * cannot change through this class once it is built.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Use points of a device (table "statisticRecord").
 */
public class DeviceUseStatistics extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String deviceId;
    private String familyId;
    private int integral;
    private String deviceName;
    private int deviceType;

    /**
     * Parameter order differs from field order: familyId comes first, and uid, which has no field
     * here, sits between userId and deviceId. Positional calls must match this list exactly, and
     * the class has no no-argument constructor.
     */
    public DeviceUseStatistics(String familyId, String userId, String uid, String deviceId, int integral,
                               int deviceType, String deviceName) {
        this.familyId = familyId;
        this.userId = userId;
        setUid(uid);
        this.deviceId = deviceId;
        this.integral = integral;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
    }

    public String getUserId() {
        return userId;
    }


    public String getDeviceId() {
        return deviceId;
    }


    public String getFamilyId() {
        return familyId;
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


    public int getDeviceType() {
        return deviceType;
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
