/*
 * Points the shared concentration DAO at the sensorDataMonth table, so its key column becomes
 * sensorDataMonthId and its period column becomes month. The accessor overrides let the base class
 * read and write those two fields on AvgConcentrationMonth without knowing the subclass.
 */
package com.zenlavex.homemate.dao.concentration;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;

import java.util.List;

/**
 * 传感器按month统计表sensorDataMonth的读写。
 */
public class AvgConcentrationMonthDao extends BaseAvgConcentrationDao {

    public AvgConcentrationMonthDao() {
        super("sensorDataMonth", "month");
    }

    @Override
    BaseAvgConcentration newBo() {
        // Every row is built here, which is what lets the unchecked list casts below hold.
        return new AvgConcentrationMonth();
    }

    @Override
    String getId(BaseAvgConcentration bo) {
        // Passing any other BaseAvgConcentration subclass throws ClassCastException.
        return ((AvgConcentrationMonth) bo).getSensorDataMonthId();
    }

    @Override
    void setId(BaseAvgConcentration bo, String id) {
        ((AvgConcentrationMonth) bo).setSensorDataMonthId(id);
    }

    @Override
    String getTime(BaseAvgConcentration bo) {
        return ((AvgConcentrationMonth) bo).getMonth();
    }

    @Override
    void setTime(BaseAvgConcentration bo, String time) {
        ((AvgConcentrationMonth) bo).setMonth(time);
    }

    @SuppressWarnings("unchecked")
    public List<AvgConcentrationMonth> listByFamilyIdAndDeviceId(String familyId, String deviceId) {
        // Only narrows the base's raw list to AvgConcentrationMonth.
        return listByFamilyIdAndDevice(familyId, deviceId);
    }

    @SuppressWarnings("unchecked")
    public List<AvgConcentrationMonth> listByFamilyIdUid(String familyId, String uid) {
        return listByFamilyAndUid(familyId, uid);
    }
}
