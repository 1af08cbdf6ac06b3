/*
 * Weekly energy record that extends BaseEnergy with a week-record id and a week string. The full
 * constructor passes the shared values up and marks the record active, while the no-arg
 * constructor leaves it inactive.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * 电量按周上传数据
 */
public class EnergyUploadWeek extends BaseEnergy {
    private static final long serialVersionUID = -8861297361493738104L;
    private String energyUploadWeekId;
    private String week;
    public static final transient String ENERGYUPLOADWEEKID = "energyUploadWeekId";
    public static final transient String WEEK = "week";

    public EnergyUploadWeek() {
    }

    /**
     * energyUploadWeekId and week are taken between familyId and energy, a different order from
     * BaseEnergy's constructor.
     */
    public EnergyUploadWeek(String uid, String deviceId, String userId, String familyId,
                            String energyUploadWeekId,
                            String week, String energy, int workingTime, int delFlag, Long
                                    updateTime,
                            Long createTime) {
        super(uid, deviceId, userId, familyId, energy, workingTime, delFlag, updateTime,
                createTime);
        this.energyUploadWeekId = energyUploadWeekId;
        this.week = week;
    }

    public String getEnergyUploadWeekId() {
        return energyUploadWeekId;
    }

    public void setEnergyUploadWeekId(String energyUploadWeekId) {
        this.energyUploadWeekId = energyUploadWeekId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        // Unlike the day and month records, a space separates this part from the inherited
        // toString output.
        return "EnergyUploadWeek{" +
                "energyUploadWeekId='" + energyUploadWeekId + '\'' +
                ", week='" + week + '\'' +
                '}' + " " + super.toString();
    }
}
