/*
 * Daily energy record that adds its own day-record id and a day string to BaseEnergy. The full
 * constructor forwards the shared values to BaseEnergy's full constructor, so instances built that
 * way are active. The no-arg constructor yields an inactive record with energy "0".
 */
package com.zenlavex.homemate.bo.energy;

/**
 * 电量按天上传数据
 */
public class EnergyUploadDay extends BaseEnergy {
    private static final long serialVersionUID = -637204602971139270L;
    private String energyUploadDayId;
    private String day;
    public static final transient String ENERGYUPLOADDAYID = "energyUploadDayId";
    public static final transient String DAY = "day";

    public EnergyUploadDay() {
    }

    /**
     * The argument order differs from BaseEnergy: energyUploadDayId and day sit between familyId
     * and energy.
     */
    public EnergyUploadDay(String uid, String deviceId, String userId, String familyId,
                           String energyUploadDayId, String day, String energy, int
                                   workingTime, int delFlag, Long updateTime, Long createTime) {
        super(uid, deviceId, userId, familyId, energy, workingTime, delFlag, updateTime,
                createTime);
        this.energyUploadDayId = energyUploadDayId;
        this.day = day;
    }

    public String getEnergyUploadDayId() {
        return energyUploadDayId;
    }

    public void setEnergyUploadDayId(String energyUploadDayId) {
        this.energyUploadDayId = energyUploadDayId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public String toString() {
        // Appends the inherited toString output directly after the closing brace.
        return "EnergyUploadDay{" +
                "energyUploadDayId='" + energyUploadDayId + '\'' +
                ", day='" + day + '\'' +
                '}' + super.toString();
    }
}
