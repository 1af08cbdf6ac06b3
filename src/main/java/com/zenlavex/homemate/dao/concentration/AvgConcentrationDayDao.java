/*
 * Points the shared concentration DAO at the sensorDataDay table, so its key column becomes
 * sensorDataDayId and its period column becomes day. The accessor overrides let the base class
 * read and write those two fields on AvgConcentrationDay without knowing the subclass.
 */
package com.zenlavex.homemate.dao.concentration;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;

import java.util.List;

/**
 * 传感器按day统计表sensorDataDay的读写。
 */
public class AvgConcentrationDayDao extends BaseAvgConcentrationDao {

    public AvgConcentrationDayDao() {
        super("sensorDataDay", "day");
    }

    @Override
    BaseAvgConcentration newBo() {
        // Every row is built here, which is what lets the unchecked list casts below hold.
        return new AvgConcentrationDay();
    }

    @Override
    String getId(BaseAvgConcentration bo) {
        // Passing any other BaseAvgConcentration subclass throws ClassCastException.
        return ((AvgConcentrationDay) bo).getSensorDataDayId();
    }

    @Override
    void setId(BaseAvgConcentration bo, String id) {
        ((AvgConcentrationDay) bo).setSensorDataDayId(id);
    }

    @Override
    String getTime(BaseAvgConcentration bo) {
        return ((AvgConcentrationDay) bo).getDay();
    }

    @Override
    void setTime(BaseAvgConcentration bo, String time) {
        ((AvgConcentrationDay) bo).setDay(time);
    }

    @SuppressWarnings("unchecked")
    public List<AvgConcentrationDay> listByFamilyIdAndDeviceId(String familyId, String deviceId) {
        // Only narrows the base's raw list to AvgConcentrationDay.
        return listByFamilyIdAndDevice(familyId, deviceId);
    }

    @SuppressWarnings("unchecked")
    public List<AvgConcentrationDay> listByFamilyIdUid(String familyId, String uid) {
        return listByFamilyAndUid(familyId, uid);
    }
}
