/*
 * Stores aggregated sensor values (average, max, min and time) in the sensorAverageData table,
 * grouped by family, device and data type. replaceAll first clears the rows for one family, uid,
 * data type and device. It then inserts the new list in a transaction held under the shared
 * transaction lock. The two list methods read rows back for a family, device and data type, one of
 * them newest first. toContentValues and fromCursor together map a missing average to -1 in
 * storage and back to null, and the class works directly on the database field from BaseDao2.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SensorHourDataDao extends BaseDao2 {


    public SensorHourDataDao() {
        this.tableName = "sensorAverageData";
    }


    /**
     * A null or empty list returns 0 straight away and leaves existing rows untouched. The return
     * value is 0 on every path, so it does not report how many rows were inserted.
     */
    public long replaceAll(String familyId, String uid, String dataType, String deviceId, List<SensorHourData> iRButtonDatas) {
        if (iRButtonDatas == null || iRButtonDatas.isEmpty()) {
            return 0;
        }

        String deleteSql = "delete from " + tableName + " where " + familyIdStr + "=? and " + uidStr + "=? and " +
                dataTypeStr + " = ? and " + deviceIdStr + "= ? ";
        // Existing rows for the same family, uid, data type and device are removed first, so the
        // stored set for that key is replaced rather than appended to.
        database.execSQL(deleteSql, new String[]{familyId, uid, dataType, deviceId});

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // All inserts share one transaction. endTransaction in finally commits only when
                // setTransactionSuccessful was reached, so an exception here rolls back every
                // insert of this call.
                database.beginTransaction();
                Cursor cursor = null;
                for (int i = 0, size = iRButtonDatas.size(); i < size; i++) {
                    SensorHourData iRButtonData = iRButtonDatas.get(i);
                    database.insert(tableName, null, toContentValues(iRButtonData));
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
        return 0;
    }


    /**
     * The data type is bound as its decimal string, so 3 becomes "3". With no order by, rows come
     * back in whatever order the query gives. Failures are logged, and an empty or partial list is
     * returned rather than null.
     */
    public List<SensorHourData> listByFamilyIdDeviceIdDataType(String familyId, String deviceId, int dataType) {
        List<SensorHourData> iRButtonDatas = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where " + familyIdStr + " = ? and " + deviceIdStr + " = ? and " + dataTypeStr + " = ?";
                cursor = database.rawQuery(sql,
                        new String[]{familyId, deviceId, dataType + ""});
                while (cursor.moveToNext()) {
                    SensorHourData iRButtonData = fromCursor(cursor);
                    iRButtonDatas.add(iRButtonData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

        }
        return iRButtonDatas;
    }

    /**
     * Uses the same filter as listByFamilyIdDeviceIdDataType but sorts by the time column
     * descending, so index 0 holds the row with the greatest time value.
     */
    public List<SensorHourData> listLatestByFamilyIdDeviceIdDataType(String familyId, String deviceId, int dataType) {
        List<SensorHourData> iRButtonDatas = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where " + familyIdStr + " = ? and " + deviceIdStr +
                        " = ? and " + dataTypeStr + " = ? order by " + timeStr +  " desc";
                cursor = database.rawQuery(sql,
                        new String[]{familyId, deviceId, dataType + ""});
                while (cursor.moveToNext()) {
                    SensorHourData iRButtonData = fromCursor(cursor);
                    iRButtonDatas.add(iRButtonData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

        }
        return iRButtonDatas;
    }




    public ContentValues toContentValues(SensorHourData iRButtonData) {

        ContentValues cv = new ContentValues();

        cv.put(familyIdStr, iRButtonData.getFamilyId());
        cv.put(uidStr, iRButtonData.getUid());
        cv.put(deviceIdStr, iRButtonData.getDeviceId());

        cv.put(dataTypeStr, iRButtonData.getDataType());

        // a missing average is stored as -1
        cv.put(averageStr, iRButtonData.getAverage() == null ? -1f : iRButtonData.getAverage());
        cv.put(maxStr, iRButtonData.getMax());
        cv.put(minStr, iRButtonData.getMin());
        cv.put(timeStr, iRButtonData.getTime());
        return cv;
    }

    public SensorHourData fromCursor(Cursor cursor) {
        SensorHourData iRButtonData = new SensorHourData();
        int iFamilyId = cursor.getColumnIndex(familyIdStr);
        int iUid = cursor.getColumnIndex(uidStr);
        int iDeviceId = cursor.getColumnIndex(deviceIdStr);
        int iDataType = cursor.getColumnIndex(dataTypeStr);
        int iAverage = cursor.getColumnIndex(averageStr);
        int iTime = cursor.getColumnIndex(timeStr);
        int iMax = cursor.getColumnIndex(maxStr);
        int iMin = cursor.getColumnIndex(minStr);

        String familyId = cursor.getString(iFamilyId);
        String uid = cursor.getString(iUid);
        String deviceId = cursor.getString(iDeviceId);
        String dataType = cursor.getString(iDataType);
        // Values are read as floats and boxed. Unlike the average, max and min have no null
        // marker.
        Float average = cursor.getFloat(iAverage);
        String time = cursor.getString(iTime);
        Float max = cursor.getFloat(iMax);
        Float min = cursor.getFloat(iMin);
        iRButtonData.setFamilyId(familyId);
        iRButtonData.setUid(uid);
        iRButtonData.setDeviceId(deviceId);
        iRButtonData.setDataType(dataType);
        // Reverses the -1 marker written by toContentValues, so a stored -1 comes back as a null
        // average. An actual average of -1 also reads back as null.
        iRButtonData.setAverage(average == -1 ? null : average);
        iRButtonData.setMax(max);
        iRButtonData.setMin(min);
        iRButtonData.setTime(time);

        return iRButtonData;
    }


}
