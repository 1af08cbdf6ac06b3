/*
 * Records one device's place in the security list as a device id, family id and user id, with
 * plain getters and setters and no checks. toString prints the three ids and then appends the
 * superclass toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The order of devices in the security list (table "localSecuritySort").
 */
public class LocalSecuritySort extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A plain String. No check ties it to a device that exists, and two objects may hold the same
     * id.
     */
    private String deviceId;
    private String familyId;
    private String userId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LocalSecuritySort{" +
                "deviceId='" + deviceId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                '}' + " " + super.toString();
    }
}
