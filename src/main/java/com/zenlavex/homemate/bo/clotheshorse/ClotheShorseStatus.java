package com.zenlavex.homemate.bo.clotheshorse;

import java.io.Serializable;

/**
 * TODO
 */
public class ClotheShorseStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private int lightingState;
    private int sterilizingState;
    private int heatDryingState;
    private int windDryingState;
    private String deviceId;
    private int exceptionInfo;
    private int motorPosition;

    public int getLightingState() {
        return lightingState;
    }

    public void setLightingState(int lightingState) {
        this.lightingState = lightingState;
    }

    public int getSterilizingState() {
        return sterilizingState;
    }

    public void setSterilizingState(int sterilizingState) {
        this.sterilizingState = sterilizingState;
    }

    public int getHeatDryingState() {
        return heatDryingState;
    }

    public void setHeatDryingState(int heatDryingState) {
        this.heatDryingState = heatDryingState;
    }

    public int getWindDryingState() {
        return windDryingState;
    }

    public void setWindDryingState(int windDryingState) {
        this.windDryingState = windDryingState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(int exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public int getMotorPosition() {
        return motorPosition;
    }

    public void setMotorPosition(int motorPosition) {
        this.motorPosition = motorPosition;
    }

    @Override
    public String toString() {
        return "ClotheShorseStatus{" +
                "lightingState=" + lightingState +
                ", sterilizingState=" + sterilizingState +
                ", heatDryingState=" + heatDryingState +
                ", windDryingState=" + windDryingState +
                ", deviceId='" + deviceId + '\'' +
                ", exceptionInfo=" + exceptionInfo +
                ", motorPosition=" + motorPosition +
                '}';
    }
}
