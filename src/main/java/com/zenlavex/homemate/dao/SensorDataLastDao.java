/*
 * Keeps the latest reading for each sensor in the sensorDataLast table, with writes keyed by uid.
 * Incoming data goes through saveByUid, which fills in a missing device id from the device table.
 * It then passes to upsert, which holds the shared transaction lock and deletes, updates or
 * inserts the row. The choice depends on the delete flag and on whether the new timestamp is later
 * than the stored one. findByUids reads back the newest non-deleted row across a set of uids, and
 * toContentValues and parseCursor convert between the object and its columns.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

/**
 * 传感器数据数据库操作类
 */
public class SensorDataLastDao extends BaseDao {

    public SensorDataLastDao() {
        this.tableName = "sensorDataLast";
    }

    /**
     * 查询传感器数据最新数据
     */
    public SensorData findByUid(String uid) {
        return findByUids(new String[]{uid});
    }

    /**
     * A null array gives null. The uids are written straight into an IN list, while delFlag is
     * bound as an argument. Because rows are ordered by timestamp descending, queryFirst returns
     * the single newest row among all given uids, not one row per uid.
     */
    public SensorData findByUids(String[] uids) {
        if (uids == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, size = uids.length; i < size; i++) {
            String uid = uids[i];
            // Each uid is wrapped in single quotes with any embedded quotes doubled, so {"a",
            // "b'c"} becomes 'a','b''c'.
            stringBuilder.append("'");
            // escape single quotes so a uid cannot end the SQL literal
            stringBuilder.append(uid == null ? null : uid.replace("'", "''"));
            stringBuilder.append("'");
            // A comma follows every element except the last.
            if (i < size - 1) {
                stringBuilder.append(",");
            }
        }
        String uidString = stringBuilder.toString();
        SensorData sensorData = (SensorData) super.queryFirst(String.format("%s in (" + uidString + ") and %s =? order by %s desc", uidStr, delFlagStr, timestampStr),
                new String[]{"0"});
        return sensorData;
    }

    /**
     * 保存每个探头最新数据
     */
    public void saveByUid(SensorData sensorData) {
        // A device id that is null or "0" counts as missing. It is replaced with the id of the
        // device found by uid, and left as it is when no device matches.
        if (sensorData != null && (sensorData.getDeviceId() == null || "0".equals(sensorData.getDeviceId()))) {
            Logger2.getDataLogger().logInfo("上报的数据无deviceId，主动查询device表补齐");
            Device device = DeviceDao.getInstance().queryDeviceByUid(sensorData.getUid());
            if (device != null) {
                sensorData.setDeviceId(device.getDeviceId());
            }
        }
        DeviceDao.getInstance().queryDeviceByUid(sensorData.getUid());

        upsert(sensorData, String.format("%s=? ", uidStr), new String[]{sensorData.getUid()});
    }


    /**
     * Returns without writing when allNonNull rejects the where arguments. Holding
     * HomemateDatabaseHelper.TRANSACTION_LOCK keeps this read-then-write from interleaving with
     * other code that takes the same lock.
     */
    public void upsert(SensorData sensorData, String whereClause, String[] whereArgs) {
        if (!allNonNull(whereArgs)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = selectAllWhereSql(tableName) + whereClause;
                cursor = getDatabase().rawQuery(sql, whereArgs);
                if (cursor.moveToFirst()) {
                    // A delFlag of 1 removes the stored row. If no row exists yet, the else branch
                    // below inserts the object, delete flag included.
                    if (sensorData.getDelFlag() == 1) {
                        getDatabase().execSQL(deleteFromSql(tableName) + whereClause, whereArgs);
                        return;
                    }
                    // only newer data replaces the stored row
                    int existTimestamp = cursor.getInt(cursor.getColumnIndex(timestampStr));
                    // Equal timestamps keep the stored row. With 100 stored, an incoming 100
                    // leaves the row unchanged, while an incoming 101 replaces it.
                    if (sensorData.getTimestamp() > existTimestamp) {
                        getDatabase().update(tableName, toContentValues(sensorData), whereClause, whereArgs);
                    } else {
                        Logger2.getDataLogger().logDebug("本地数据是新数据.local timestamp:" + existTimestamp + ",server:" + sensorData);
                    }
                } else {
                    getDatabase().insert(tableName, null, toContentValues(sensorData));
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed, so callers get no signal that the write did
                // not happen.
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        saveByUid((SensorData) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toContentValues((SensorData) baseBo);
    }

    public ContentValues toContentValues(SensorData sd) {
        ContentValues cv = toCommonValues(sd);
        if (sd instanceof SensorData) {
            cv.put(sensorDataLastIdStr, sd.getSensorDataLastId());
            cv.put(uidStr, sd.getUid());
            cv.put(deviceIdStr, sd.getDeviceId());
            cv.put(timestampStr, sd.getTimestamp());
            cv.put(batteryValueStr, sd.getBatteryValue());
            cv.put(coConcentrationStr, sd.getCoConcentration());
            cv.put(hchoConcentrationStr, sd.getHchoConcentration());
            cv.put(pm25Str, sd.getPm25());
            cv.put(temperatureStr, sd.getTemperature());
            cv.put(humidityStr, sd.getHumidity());
            cv.put(alarmStatusStr, sd.getAlarmStatus());
        }
        return cv;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    /**
     * Each column index is looked up by name, so parsing does not depend on the column order in
     * the table.
     */
    public SensorData parseCursor(Cursor cursor) {
        SensorData sd = new SensorData();
        String sensorDataLastId = cursor.getString(cursor.getColumnIndex(sensorDataLastIdStr));
        String uid = cursor.getString(cursor.getColumnIndex(uidStr));
        String deviceId = cursor.getString(cursor.getColumnIndex(deviceIdStr));
        int timestamp = cursor.getInt(cursor.getColumnIndex(timestampStr));
        int batteryValue = cursor.getInt(cursor.getColumnIndex(batteryValueStr));
        int coConcentration = cursor.getInt(cursor.getColumnIndex(coConcentrationStr));
        int hchoConcentration = cursor.getInt(cursor.getColumnIndex(hchoConcentrationStr));
        int temperature = cursor.getInt(cursor.getColumnIndex(temperatureStr));
        int humidity = cursor.getInt(cursor.getColumnIndex(humidityStr));
        int alarmStatus = cursor.getInt(cursor.getColumnIndex(alarmStatusStr));
        int pm25 = cursor.getInt(cursor.getColumnIndex(pm25Str));

        sd.setSensorDataLastId(sensorDataLastId);
        sd.setUid(uid);
        sd.setDeviceId(deviceId);
        sd.setTimestamp(timestamp);
        sd.setBatteryValue(batteryValue);
        sd.setCoConcentration(coConcentration);
        sd.setHchoConcentration(hchoConcentration);
        sd.setTemperature(temperature);
        sd.setPm25(pm25);
        sd.setHumidity(humidity);
        sd.setAlarmStatus(alarmStatus);
        return sd;
    }

}
