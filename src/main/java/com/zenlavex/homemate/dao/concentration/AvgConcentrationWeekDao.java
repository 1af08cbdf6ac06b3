/*
 * Points the shared concentration DAO at the sensorDataWeek table, so its key column becomes
 * sensorDataWeekId and its period column becomes week. The accessor overrides let the base class
 * read and write those two fields on AvgConcentrationWeek without knowing the subclass.
 */
package com.zenlavex.homemate.dao.concentration;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;

import java.util.List;

/**
 * 传感器按week统计表sensorDataWeek的读写。
 */
public class AvgConcentrationWeekDao extends BaseAvgConcentrationDao {

    public AvgConcentrationWeekDao() {
        super("sensorDataWeek", "week");
    }

    @Override
    BaseAvgConcentration newBo() {
        // Every row is built here, which is what lets the unchecked list casts below hold.
        return new AvgConcentrationWeek();
    }

    @Override
    String getId(BaseAvgConcentration bo) {
        // Passing any other BaseAvgConcentration subclass throws ClassCastException.
        return ((AvgConcentrationWeek) bo).getSensorDataWeekId();
    }

    @Override
    void setId(BaseAvgConcentration bo, String id) {
        ((AvgConcentrationWeek) bo).setSensorDataWeekId(id);
    }

    @Override
    String getTime(BaseAvgConcentration bo) {
        return ((AvgConcentrationWeek) bo).getWeek();
    }

    @Override
    void setTime(BaseAvgConcentration bo, String time) {
        ((AvgConcentrationWeek) bo).setWeek(time);
    }

    @SuppressWarnings("unchecked")
    public List<AvgConcentrationWeek> listByFamilyIdAndDeviceId(String familyId, String deviceId) {
        // Only narrows the base's raw list to AvgConcentrationWeek.
        return listByFamilyIdAndDevice(familyId, deviceId);
    }

    @SuppressWarnings("unchecked")
    public List<AvgConcentrationWeek> listByFamilyIdUid(String familyId, String uid) {
        return listByFamilyAndUid(familyId, uid);
    }
}
