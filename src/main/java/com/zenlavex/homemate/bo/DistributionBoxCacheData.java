/*
 * Holds the readings of one distribution box, identified by deviceId and extAddr. The readings are
 * two alarm masks, voltage and current overload values, power, mains current, power factor and
 * mains voltage, all held as ints. Setters store each value as given with no scaling or range
 * check, so units and mask layouts are whatever the caller supplied. toString lists every field
 * before the superclass text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The cached readings of a distribution box (table "distributionBoxData").
 */
public class DistributionBoxCacheData extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Held in a full 32-bit int, and nothing here limits it to 16 bits on set or get.
     */
    private int alarmMask_16bit;
    private int voltageOverload;
    private int currentOverload;
    /**
     * A mask separate from alarmMask_16bit; the class neither combines nor compares the two.
     */
    private int mainsAlarmMask;
    private int power;
    private int mainsCurrent;
    /**
     * As an int it cannot hold a fractional value directly.
     */
    private int powerFactor;
    private int mainsVoltage;
    /**
     * Two identifiers are kept, and nothing here checks that deviceId and extAddr name the same
     * box.
     */
    private String deviceId;
    private String extAddr;

    public int getAlarmMask_16bit() {
        return alarmMask_16bit;
    }

    public void setAlarmMask_16bit(int alarmMask_16bit) {
        this.alarmMask_16bit = alarmMask_16bit;
    }

    public int getVoltageOverload() {
        return voltageOverload;
    }

    public void setVoltageOverload(int voltageOverload) {
        this.voltageOverload = voltageOverload;
    }

    public int getCurrentOverload() {
        return currentOverload;
    }

    public void setCurrentOverload(int currentOverload) {
        this.currentOverload = currentOverload;
    }

    public int getMainsAlarmMask() {
        return mainsAlarmMask;
    }

    public void setMainsAlarmMask(int mainsAlarmMask) {
        this.mainsAlarmMask = mainsAlarmMask;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getMainsCurrent() {
        return mainsCurrent;
    }

    public void setMainsCurrent(int mainsCurrent) {
        this.mainsCurrent = mainsCurrent;
    }

    public int getPowerFactor() {
        return powerFactor;
    }

    public void setPowerFactor(int powerFactor) {
        this.powerFactor = powerFactor;
    }

    public int getMainsVoltage() {
        return mainsVoltage;
    }

    public void setMainsVoltage(int mainsVoltage) {
        this.mainsVoltage = mainsVoltage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    @Override
    public String toString() {
        return "DistributionBoxCacheData{" +
                "alarmMask_16bit=" + alarmMask_16bit +
                ", voltageOverload=" + voltageOverload +
                ", currentOverload=" + currentOverload +
                ", mainsAlarmMask=" + mainsAlarmMask +
                ", power=" + power +
                ", mainsCurrent=" + mainsCurrent +
                ", powerFactor=" + powerFactor +
                ", mainsVoltage=" + mainsVoltage +
                ", deviceId='" + deviceId + '\'' +
                ", extAddr='" + extAddr + '\'' +
                '}' + " " + super.toString();
    }
}
