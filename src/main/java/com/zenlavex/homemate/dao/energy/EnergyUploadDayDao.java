/*
 * Stores per-day energy records for a device in the "energyUploadDay" table through one shared
 * instance. getDays reads a family's and device's rows, newest day first, through the inherited
 * queryList. saveBo keys each record on familyId, deviceId and day, and passes it with that where
 * clause to the inherited upsert. toContentValues and fromCursor map the same column names in both
 * directions, and fromCursor also reads the common delFlag, updateTime and createTime columns.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;

public class EnergyUploadDayDao extends BaseDao {

    private static EnergyUploadDayDao instance = new EnergyUploadDayDao();

    public static EnergyUploadDayDao getInstance() {
        return instance;
    }

    private EnergyUploadDayDao() {
        tableName = "energyUploadDay";
    }

    public List<EnergyUploadDay> getDays(String familyId, String deviceId) {
        // The order-by text is carried inside the selection string, so rows come back sorted on
        // the day column in descending order.
        String sql = String.format("%s=? and %s=?  order by day desc  ", "familyId", "deviceId");
        String[] args = {familyId, deviceId};
        return queryList(sql, args);
    }


    @Override
    public void saveBo(BaseBo bo) {
        // Objects that are not EnergyUploadDay are silently ignored.
        if (bo instanceof EnergyUploadDay) {
            EnergyUploadDay energyUploadDay = (EnergyUploadDay) bo;
            // familyId, deviceId and day together identify one record, so saving the same day
            // twice for a device targets the same row.
            String where = String.format("%s=? and %s=? and %s=?", "familyId", "deviceId", "day");
            String[] args = {energyUploadDay.getFamilyId(), energyUploadDay.getDeviceId(), energyUploadDay.getDay()};
            super.upsert(bo, where, args);
        }
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        // Common columns are always filled. The day-specific columns are added only for
        // EnergyUploadDay, so other types yield only the common values.
        ContentValues values = toCommonValues(bo);
        if (bo instanceof EnergyUploadDay) {
            EnergyUploadDay energyUploadDay = (EnergyUploadDay) bo;
            values.put("energyUploadDayId", energyUploadDay.getEnergyUploadDayId());
            values.put("familyId", energyUploadDay.getFamilyId());
            values.put("userId", energyUploadDay.getUserId());
            values.put("uid", energyUploadDay.getUid());
            values.put("deviceId", energyUploadDay.getDeviceId());
            values.put("energy", energyUploadDay.getEnergy());
            values.put("workingTime", energyUploadDay.getWorkingTime());
            values.put("day", energyUploadDay.getDay());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor c) {
        // Columns are looked up by name on every call. The constructor order below (uid, deviceId,
        // userId, familyId, ...) differs from the read order here, so edits must match the
        // constructor's parameters, not this list.
        String uid = c.getString(c.getColumnIndex("uid"));
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        String userId = c.getString(c.getColumnIndex("userId"));
        String familyId = c.getString(c.getColumnIndex("familyId"));
        String energyUploadDayId = c.getString(c.getColumnIndex("energyUploadDayId"));
        String day = c.getString(c.getColumnIndex("day"));
        // energy is read as text, not as a number.
        String energy = c.getString(c.getColumnIndex("energy"));
        int workingTime = c.getInt(c.getColumnIndex("workingTime"));
        int delFlag = c.getInt(c.getColumnIndex("delFlag"));
        Long updateTime = c.getLong(c.getColumnIndex("updateTime"));
        Long createTime = c.getLong(c.getColumnIndex("createTime"));
        EnergyUploadDay energyUploadDay = new EnergyUploadDay(uid, deviceId, userId, familyId, energyUploadDayId, day, energy, workingTime, delFlag, updateTime, createTime);
        return energyUploadDay;
    }
}
