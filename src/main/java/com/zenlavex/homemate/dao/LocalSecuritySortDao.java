/*
 * Keeps device ordering entries per family and user in the localSecuritySort table, keyed on the
 * familyId, userId and deviceId triple. updateSort and the saveBo hook write by that triple
 * through upsert, while toContentValues and toLocalSecuritySort map the three id columns on top of
 * the common ones. The family query returns only entries whose device still exists and was created
 * before the entry's last update.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LocalSecuritySort;

import java.util.List;

/**
 * 警戒排序
 */
public class LocalSecuritySortDao extends BaseDao {

    public LocalSecuritySortDao() {
        tableName = "localSecuritySort";
    }

    /**
     * 根据家庭ID和用户ID查询警戒排序对象列表
     *
     * @param familyId 家庭Id
     * @param userId   用户Id
     * @return See {@link #queryList(String, String[], boolean...)}.
     */
    public List<LocalSecuritySort> queryByFamilyAndUser(String familyId, String userId) {
        // The correlated subquery keeps a row only if a device with the same deviceId exists and
        // the entry's updateTime is later than that device's createTime: with createTime 100, an
        // entry updated at 150 is kept and one updated at 90 is dropped. Only live rows (delFlag
        // "0") come back, newest update first.
        String selection = String.format("%s=? and %s=? and %s=? and %s in (%s) order by updateTime desc", "familyId", "userId", "delFlag", tableName + ".deviceId",
                "select device.deviceId from device where device.deviceId=localSecuritySort.deviceId and localSecuritySort.updateTime>device.createTime");
        String[] selectionArgs = new String[]{familyId, userId, "0"};
        return super.queryList(selection, selectionArgs);
    }

    /**
     * 根据设备ID删除警戒排序对象
     *
     * @param deviceId 设备Id
     */
    public void deleteByDeviceId(String deviceId) {
        // Deletes the device's entries for every family and user.
        String where = String.format(" %s=? ", "deviceId");
        String[] whereArgs = new String[]{deviceId};
        super.deleteRows(where, whereArgs);
    }

    /**
     * 根据家庭ID、用户ID和设备ID删除警戒排序对象
     *
     * @param familyId 家庭Id
     * @param userId   用户Id
     * @param deviceId 设备Id
     */
    public void deleteByFamilyUserDevice(String familyId, String userId, String deviceId) {
        // Removes only the one user's entry for this device in this family.
        String where = String.format("%s=? and %s=? and %s=? ", "familyId", "userId", "deviceId");
        String[] whereArgs = new String[]{familyId, userId, deviceId};
        super.deleteRows(where, whereArgs);
    }

    /**
     * 更新LocalSecuritySort表中某条记录, {@code familyId},{@code userId}，{@code deviceId}
     * 共同确定某条数据列.
     *
     * @param localSecuritySort 本地警戒排序BO.
     */
    public void updateSort(LocalSecuritySort localSecuritySort) {
        // The three ids together pick the row, and all three come from the object being saved.
        String window = String.format("%s=? and %s=? and %s=?", "familyId", "userId", "deviceId");
        String[] whereArgs = new String[]{localSecuritySort.getFamilyId(), localSecuritySort.getUserId(), localSecuritySort.getDeviceId()};
        super.upsert(localSecuritySort, window, whereArgs);
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((LocalSecuritySort) bo);
    }

    public ContentValues toContentValues(LocalSecuritySort localSecuritySort) {
        ContentValues values = toCommonValues(localSecuritySort);
        values.put("familyId", localSecuritySort.getFamilyId());
        values.put("userId", localSecuritySort.getUserId());
        values.put("deviceId", localSecuritySort.getDeviceId());
        return values;
    }

    public LocalSecuritySort toLocalSecuritySort(Cursor cursor) {
        LocalSecuritySort localSecuritySort = new LocalSecuritySort();
        fillCommonFields(cursor, localSecuritySort);
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));

        localSecuritySort.setUserId(userId);
        localSecuritySort.setFamilyId(familyId);
        localSecuritySort.setDeviceId(deviceId);
        return localSecuritySort;
    }

    @Override
    public void saveBo(BaseBo bo) {
        // Generic saves go through updateSort, so they are keyed on the three ids.
        updateSort((LocalSecuritySort) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toLocalSecuritySort(cursor);
    }
}
