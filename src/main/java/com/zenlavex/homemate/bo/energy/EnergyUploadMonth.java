/*
 * Monthly energy record that extends BaseEnergy with a month-record id and a month string. The
 * full constructor forwards the shared values to BaseEnergy, which marks the record active.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * 电量按月上传数据
 */
public class EnergyUploadMonth extends BaseEnergy {
    private static final long serialVersionUID = 7206258383816812589L;
    /**
     * Has no setter here, so it keeps the value given to the full constructor, or null after the
     * no-arg constructor.
     */
    private String energyUploadMonthId;
    private String month;

    public static final transient String ENERGYUPLOADMONTHID = "energyUploadMonthId";
    public static final transient String MONTH = "month";

    public EnergyUploadMonth() {
    }

    /**
     * energyUploadMonthId and month come between familyId and energy, unlike BaseEnergy's own
     * argument order.
     */
    public EnergyUploadMonth(String uid, String deviceId, String userId, String familyId,
                             String energyUploadMonthId, String month,
                             String energy, int workingTime, int delFlag, Long updateTime,
                             Long createTime) {
        super(uid, deviceId, userId, familyId, energy, workingTime, delFlag, updateTime,
                createTime);
        this.energyUploadMonthId = energyUploadMonthId;
        this.month = month;
    }

    public String getEnergyUploadMonthId() {
        return energyUploadMonthId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String toString() {
        return "EnergyUploadMonth{" +
                "energyUploadMonthId='" + energyUploadMonthId + '\'' +
                ", month='" + month + '\'' +
                '}' + super.toString();
    }
}
