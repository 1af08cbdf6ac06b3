package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * TODO
 */
public class BleLockAuthUnLock extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int effectTime;
    private int number;
    private int startTime;
    private int endTime;
    private String deviceId;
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
        return "BleLockAuthUnLock{" +
                "effectTime=" + effectTime +
                ", number=" + number +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", deviceId='" + deviceId + '\'' +
                ", type=" + type +
                ", userId=" + userId +
                ", phone='" + phone + '\'' +
                '}' + " " + super.toString();
    }
}
