/*
 * Base record for device energy statistics: device, user and family ids, an energy amount kept as
 * a string, and an int working time, with the record id stored in the inherited uid. The full
 * constructor marks the record active, and the no-arg constructor leaves it inactive.
 */
package com.zenlavex.homemate.bo.energy;

import com.zenlavex.homemate.bo.BaseBo;

public class BaseEnergy extends BaseBo {
    private static final long serialVersionUID = -94612607950051822L;
    private String userId;
    /**
     * Transient, so Java serialization leaves it out and a deserialized instance reads false.
     */
    private transient boolean active;
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Sets the  value for the is active.
     *
     * @param active The value to be set
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the same field as isActive.
     */
    public boolean getIsActive() {
        return active;
    }

    public static final transient String ENERGY = "energy";
    /**
     * Stays the string "0" when built with the no-arg constructor and never set.
     */
    private String energy = "0";


    public static final transient String WORKINGTIME = "workingTime";
    private int workingTime;
    private String deviceId;

    public BaseEnergy() {
        active = false;
    }

    public BaseEnergy(String baseEnergyId, String deviceId, String userId, String familyId, String
            energy, int workingTime, int delFlag, Long updateTime, Long createTime) {
        // The record id goes into the inherited uid; update time, delete flag and create time are
        // also set through inherited setters.
        setUid(baseEnergyId);
        this.deviceId = deviceId;
        this.userId = userId;
        this.familyId = familyId;
        active = true;
        this.energy = energy;
        this.workingTime = workingTime;
        setUpdateTime(updateTime);
        setDelFlag(delFlag);
        setCreateTime(createTime);
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public int getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(int workingTime) {
        this.workingTime = workingTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isActive() {
        return active;
    }
}
