/*
 * Holds one unlock authorization for a BLE lock: its effect time, number, start and end times, the
 * lock's device id, and the user's name, uid, id, phone and type. Each field has a plain getter
 * and setter, and AutonomouslyLockAuthUnLock extends the class with password fields.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * An authorization to unlock a BLE lock, sent to the server as JSON.
 */
public class BleLockAuthUnLock implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These int fields default to 0, so an unset value cannot be told apart from an explicit 0.
     */
    private int effectTime;
    private int number;
    private int startTime;
    private int endTime;
    /**
     * deviceId, userName, uid and phone default to null, and toString prints an unset one as the
     * text null.
     */
    private String deviceId;
    private String userName;
    private String uid;
    private int type;
    private int userId;
    private String phone;

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // AutonomouslyLockAuthUnLock appends this text after its own fields, so dumping a subclass
        // shows both blocks.
        return "BleLockAuthUnLock{" +
                "effectTime=" + effectTime +
                ", number=" + number +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", deviceId='" + deviceId + '\'' +
                ", userName='" + userName + '\'' +
                ", uid='" + uid + '\'' +
                ", type=" + type +
                ", userId=" + userId +
                ", phone='" + phone + '\'' +
                '}';
    }
}
