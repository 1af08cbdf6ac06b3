/*
 * Caches the readings of distribution-box controllers in distributionBoxData through one shared
 * instance, one row per deviceId. Readings include power, power factor, mains current and voltage,
 * alarm masks and overload values. A whole reading is written through saveBo. Single values go
 * through saveField and saveTimedValue, which share upsertValues to update the row or insert a new
 * one under TRANSACTION_LOCK. The lookups filter on the stored mains voltage, and the deletes
 * remove rows by deviceId or by the box's extAddr.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 配电箱控制器读数（表 distributionBoxData，每个 deviceId 一行）。
 * A controller whose mains voltage reads 0 is not shown.
 */
public class ControllerDataDao extends BaseDao {

    /**
     * Created when the class loads. The constructor is private, so this is the only instance.
     */
    private static final ControllerDataDao instance = new ControllerDataDao();

    public static ControllerDataDao getInstance() {
        return instance;
    }

    private ControllerDataDao() {
        this.tableName = "distributionBoxData";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        DistributionBoxCacheData data = (DistributionBoxCacheData) baseBo;
        ContentValues values = toCommonValues(data);
        values.put("deviceId", data.getDeviceId());
        values.put("extAddr", data.getExtAddr());
        values.put("power", data.getPower());
        values.put("powerFactor", data.getPowerFactor());
        values.put("mainsCurrent", data.getMainsCurrent());
        values.put("mainsAlarmMask", data.getMainsAlarmMask());
        // The key keeps its mixed case, and fromCursor reads the same spelling back.
        values.put("AlarmMask_16bit", data.getAlarmMask_16bit());
        values.put("mainsVoltage", data.getMainsVoltage());
        values.put("currentOverload", data.getCurrentOverload());
        values.put("voltageOverload", data.getVoltageOverload());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        DistributionBoxCacheData data = new DistributionBoxCacheData();
        fillCommonFields(cursor, data);
        data.setDeviceId(getString(cursor, "deviceId"));
        data.setExtAddr(getString(cursor, "extAddr"));
        data.setPower(getInt(cursor, "power"));
        data.setPowerFactor(getInt(cursor, "powerFactor"));
        data.setMainsCurrent(getInt(cursor, "mainsCurrent"));
        data.setMainsAlarmMask(getInt(cursor, "mainsAlarmMask"));
        data.setAlarmMask_16bit(getInt(cursor, "AlarmMask_16bit"));
        data.setMainsVoltage(getInt(cursor, "mainsVoltage"));
        data.setCurrentOverload(getInt(cursor, "currentOverload"));
        data.setVoltageOverload(getInt(cursor, "voltageOverload"));
        return data;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        DistributionBoxCacheData data = (DistributionBoxCacheData) baseBo;
        upsert(data, "deviceId = ? ", new String[]{data.getDeviceId()});
    }

    /**
     * Writes one reading column of a controller, adding its row when there is none.
     */
    public void saveField(String deviceId, String column, int value) {
        // column is used as a ContentValues key, not a bound argument, so it must name a real
        // column. Example: saveField("d1", "power", 120) sets power to 120 on row d1, or inserts a
        // row with deviceId d1, power 120 and delFlag 0.
        ContentValues values = new ContentValues();
        values.put("deviceId", deviceId);
        values.put(column, value);
        upsertValues(deviceId, values);
    }

    /**
     * The mains alarm mask together with the time it was reported.
     */
    public void saveTimedValue(String deviceId, int value, long updateTime) {
        ContentValues values = new ContentValues();
        values.put("deviceId", deviceId);
        values.put("mainsAlarmMask", value);
        // updateTime is written together with the mask in the same update or insert.
        values.put("updateTime", updateTime);
        upsertValues(deviceId, values);
    }

    private void upsertValues(String deviceId, ContentValues values) {
        // A null deviceId returns before touching the database, so no row keyed on null is
        // created.
        if (deviceId == null) {
            return;
        }
        // Every call here takes this lock. Two calls for the same deviceId therefore cannot both
        // see a count of 0 and insert two rows.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                int count = getDatabase().update(tableName, values, "deviceId = ? ", new String[]{deviceId});
                // A count of 0 means no row has this deviceId. Only then is delFlag 0 added and
                // the row inserted; updates leave delFlag as stored.
                if (count == 0) {
                    values.put("delFlag", 0);
                    getDatabase().insert(tableName, null, values);
                }
            } catch (Exception e) {
                // Errors are logged and not rethrown, so the caller gets no signal that the write
                // failed.
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    public DistributionBoxCacheData getDistributionBoxCacheData(String deviceId) {
        return (DistributionBoxCacheData) queryFirst("deviceId = ? ", new String[]{deviceId});
    }

    /**
     * Ids of the given devices whose controller reads a mains voltage other than 0.
     */
    public List<String> getDeviceIdsOf(List<Device> devices) {
        // Returns an empty list, never null, for a null device list.
        List<String> ids = new ArrayList<>();
        if (devices == null) {
            return ids;
        }
        for (Device device : devices) {
            // This issues one queryFirst per device.
            DistributionBoxCacheData data = getDistributionBoxCacheData(device.getDeviceId());
            // A device without a stored reading is left out, just like one reading 0. For example,
            // devices A (230), B (0) and C (no row) give [A].
            if (data != null && data.getMainsVoltage() != 0) {
                ids.add(device.getDeviceId());
            }
        }
        return ids;
    }

    /**
     * Ids of the controllers whose mains voltage reads 0.
     */
    public List<String> getExcludedDeviceIds() {
        // The 0 is bound as the text "0". queryColumnValues returns the deviceId of each matching
        // row.
        return queryColumnValues("deviceId", "mainsVoltage = ? ", new String[]{"0"});
    }

    public void deleteByDeviceId(String deviceId) {
        deleteWhere("deviceId = ? ", new String[]{deviceId});
    }

    /**
     * Removes the readings of every controller of the box at extAddr, the box's own row as well.
     */
    public void deleteByExtAddr(String extAddr, String deviceId) {
        // A single delete covers both the rows tagged with the box's extAddr and the row whose
        // deviceId is the box's own.
        deleteWhere("(extAddr = ? or deviceId = ?) ", new String[]{extAddr, deviceId});
    }

    public void deleteControllerData(String extAddr, String familyId) {
        deleteWhere("extAddr = ? ", new String[]{extAddr});
    }
}
