/*
 * Keeps monthly energy records for a device in the "energyUploadMonth" table behind a single
 * shared instance. getMonths lists a family's and device's months, newest first, and getMonth
 * fetches one month through the inherited queryFirst. saveBo identifies a record by familyId,
 * deviceId and month and passes it to the inherited upsert with that where clause. toContentValues
 * and fromCursor use the same column names, so a record saved here reads back with the same
 * fields.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;

public class EnergyUploadMonthDao extends BaseDao {

    private static EnergyUploadMonthDao instance = new EnergyUploadMonthDao();

    public static EnergyUploadMonthDao getInstance() {
        return instance;
    }

    private EnergyUploadMonthDao() {
        tableName = "energyUploadMonth";
    }


    public List<EnergyUploadMonth> getMonths(String familyId, String deviceId) {
        // The "order by month desc" is appended to the selection text, so ordering rides along
        // with the where clause passed to queryList.
        String sql = String.format("%s=? and %s=?  order by month desc ", "familyId",
                "deviceId");
        String[] args = {familyId, deviceId};
        return queryList(sql, args);
    }

    public EnergyUploadMonth getMonth(String familyId, String deviceId, String month) {
        String sql = String.format("%s=? and %s=? and %s=? ", "familyId",
                "deviceId", "month");
        String[] args = {familyId, deviceId, month};
        // The triple familyId, deviceId and month is the same key saveBo uses, so this returns the
        // record that saveBo writes for that month. The cast assumes queryFirst yields an
        // EnergyUploadMonth built by fromCursor.
        return (EnergyUploadMonth) queryFirst(sql, args);
    }

    @Override
    public void saveBo(BaseBo bo) {
        // Any other BaseBo type is ignored and nothing is written.
        if (bo instanceof EnergyUploadMonth) {
            EnergyUploadMonth energyUploadMonth = (EnergyUploadMonth) bo;
            // The key here must stay in step with getMonth's selection; otherwise a saved month
            // could not be fetched back by the same three values.
            String where = String.format("%s=? and %s=? and %s=?", "familyId", "deviceId", "month");
            String[] args = {energyUploadMonth.getFamilyId(), energyUploadMonth.getDeviceId(), energyUploadMonth.getMonth()};
            super.upsert(bo, where, args);
        }
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        // toCommonValues runs for any input, and the month columns are added only when the object
        // is an EnergyUploadMonth.
        ContentValues values = toCommonValues(bo);
        if (bo instanceof EnergyUploadMonth) {
            EnergyUploadMonth energyUploadMonth = (EnergyUploadMonth) bo;
            values.put("familyId", energyUploadMonth.getFamilyId());
            values.put("energyUploadMonthId", energyUploadMonth.getEnergyUploadMonthId());
            values.put("userId", energyUploadMonth.getUserId());
            values.put("uid", energyUploadMonth.getUid());
            values.put("deviceId", energyUploadMonth.getDeviceId());
            values.put("energy", energyUploadMonth.getEnergy());
            values.put("workingTime", energyUploadMonth.getWorkingTime());
            values.put("month", energyUploadMonth.getMonth());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor c) {
        // Values are read by column name. They are then passed to the constructor as uid,
        // deviceId, userId, familyId, id, month, energy, workingTime, delFlag, updateTime,
        // createTime, which is a different order from the reads here.
        String uid = c.getString(c.getColumnIndex("uid"));
        String userId = c.getString(c.getColumnIndex("userId"));
        String familyId = c.getString(c.getColumnIndex("familyId"));
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        String energyUploadMonthId = c.getString(c.getColumnIndex("energyUploadMonthId"));
        String energy = c.getString(c.getColumnIndex("energy"));
        String month = c.getString(c.getColumnIndex("month"));
        int workingTime = c.getInt(c.getColumnIndex("workingTime"));
        int delFlag = c.getInt(c.getColumnIndex("delFlag"));
        Long updateTime = c.getLong(c.getColumnIndex("updateTime"));
        Long createTime = c.getLong(c.getColumnIndex("createTime"));
        EnergyUploadMonth energyUploadMonth = new EnergyUploadMonth(uid, deviceId, userId, familyId, energyUploadMonthId, month, energy, workingTime, delFlag, updateTime, createTime);
        return energyUploadMonth;
    }
}
