/*
 * Holds a clothes horse's state as pairs: each part has a state string and a matching time string.
 * The parts are lighting, sterilizing, heat drying, wind drying, the motor, the main switch and
 * the exception info. A motor position, an online flag and the device id complete the record.
 * ClotheShorseAllStatus extends this class to add countdowns. Every value goes through plain
 * getter and setter pairs with no checks. Nothing ties a state to its time, so a caller that
 * updates a state must set its matching time itself if it needs to.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * The status of a clothes horse and when each part of it last changed (table
 * "clotheShorseStatus").
 */
public class ClotheShorseStatus extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * States are strings, not enums, so any text, including null, is kept as given.
     */
    private String lightingState;
    private String sterilizingState;
    private String heatDryingState;
    private String windDryingState;
    /**
     * The one field that says which clothes horse the record describes.
     */
    private String deviceId;
    /**
     * Has its own timestamp in exceptionInfoTime, like the state fields.
     */
    private String exceptionInfo;
    /**
     * The only motor value held as an int; the motor state beside it is a string.
     */
    private int motorPosition;
    private String motorState;
    /**
     * Every time field is a String, so no date parsing or ordering is done in this class, and
     * comparing two times needs parsing by the caller.
     */
    private String motorStateTime;
    /**
     * Pairs with motorPosition. A setter call on one leaves the other unchanged.
     */
    private String motorPositionTime;
    private String lightingStateTime;
    private String sterilizingStateTime;
    private String heatDryingStateTime;
    private String windDryingStateTime;
    /**
     * Pairs with mainSwitchStateTime, in the same state-plus-time pattern as the drying and
     * lighting fields.
     */
    private String mainSwitchState;
    private String mainSwitchStateTime;
    private String exceptionInfoTime;
    /**
     * Held as an int; this class gives no meaning to particular values and accepts any.
     */
    private int online;

    public String getLightingState() {
        return lightingState;
    }

    public void setLightingState(String lightingState) {
        this.lightingState = lightingState;
    }

    public String getSterilizingState() {
        return sterilizingState;
    }

    public void setSterilizingState(String sterilizingState) {
        this.sterilizingState = sterilizingState;
    }

    public String getHeatDryingState() {
        return heatDryingState;
    }

    public void setHeatDryingState(String heatDryingState) {
        this.heatDryingState = heatDryingState;
    }

    public String getWindDryingState() {
        return windDryingState;
    }

    public void setWindDryingState(String windDryingState) {
        this.windDryingState = windDryingState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public int getMotorPosition() {
        return motorPosition;
    }

    public void setMotorPosition(int motorPosition) {
        this.motorPosition = motorPosition;
    }

    public String getMotorState() {
        return motorState;
    }

    public void setMotorState(String motorState) {
        this.motorState = motorState;
    }

    public String getMotorStateTime() {
        return motorStateTime;
    }

    public void setMotorStateTime(String motorStateTime) {
        this.motorStateTime = motorStateTime;
    }

    public String getMotorPositionTime() {
        return motorPositionTime;
    }

    public void setMotorPositionTime(String motorPositionTime) {
        this.motorPositionTime = motorPositionTime;
    }

    public String getLightingStateTime() {
        return lightingStateTime;
    }

    public void setLightingStateTime(String lightingStateTime) {
        this.lightingStateTime = lightingStateTime;
    }

    public String getSterilizingStateTime() {
        return sterilizingStateTime;
    }

    public void setSterilizingStateTime(String sterilizingStateTime) {
        this.sterilizingStateTime = sterilizingStateTime;
    }

    public String getHeatDryingStateTime() {
        return heatDryingStateTime;
    }

    public void setHeatDryingStateTime(String heatDryingStateTime) {
        this.heatDryingStateTime = heatDryingStateTime;
    }

    public String getWindDryingStateTime() {
        return windDryingStateTime;
    }

    public void setWindDryingStateTime(String windDryingStateTime) {
        this.windDryingStateTime = windDryingStateTime;
    }

    public String getMainSwitchState() {
        return mainSwitchState;
    }

    public void setMainSwitchState(String mainSwitchState) {
        this.mainSwitchState = mainSwitchState;
    }

    public String getMainSwitchStateTime() {
        return mainSwitchStateTime;
    }

    public void setMainSwitchStateTime(String mainSwitchStateTime) {
        this.mainSwitchStateTime = mainSwitchStateTime;
    }

    public String getExceptionInfoTime() {
        return exceptionInfoTime;
    }

    public void setExceptionInfoTime(String exceptionInfoTime) {
        this.exceptionInfoTime = exceptionInfoTime;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields in declaration order, then the superclass's toString after a
        // space. ClotheShorseAllStatus places this whole text after its own four times.
        return "ClotheShorseStatus{" +
                "lightingState='" + lightingState + '\'' +
                ", sterilizingState='" + sterilizingState + '\'' +
                ", heatDryingState='" + heatDryingState + '\'' +
                ", windDryingState='" + windDryingState + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", motorPosition=" + motorPosition +
                ", motorState='" + motorState + '\'' +
                ", motorStateTime='" + motorStateTime + '\'' +
                ", motorPositionTime='" + motorPositionTime + '\'' +
                ", lightingStateTime='" + lightingStateTime + '\'' +
                ", sterilizingStateTime='" + sterilizingStateTime + '\'' +
                ", heatDryingStateTime='" + heatDryingStateTime + '\'' +
                ", windDryingStateTime='" + windDryingStateTime + '\'' +
                ", mainSwitchState='" + mainSwitchState + '\'' +
                ", mainSwitchStateTime='" + mainSwitchStateTime + '\'' +
                ", exceptionInfoTime='" + exceptionInfoTime + '\'' +
                ", online=" + online +
                '}' + " " + super.toString();
    }
}
