/*
 * Keeps per-user device usage statistics in the statisticRecord table, one row per user, uid and
 * device, and turns them back into DeviceUseStatistics objects with parseCursor. Saves go through
 * an upsert on that key with updateTime stamped to the current time. queryRecentStatistics
 * collects up to eight of the current user's records for a family. It ranks them by integral
 * within widening time windows (one hour, then four hours, a day and a week), keeps only rows that
 * still match a live device or device group, and then prunes stale rows. The delete methods remove
 * the current account's rows by uid, device or family.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceUseStatistics;
import com.zenlavex.common.log.LogUtil2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备使用统计Dao
 */
public class DeviceUseStatisticsDao extends BaseDao {


    /**
     * Upper bound on the total number of records queryRecentStatistics returns across all of its
     * time windows.
     */
    private static final int MAX_COUNT = 8;
    /**
     * The products are computed in int before widening to long; the largest, 604,800,000 for a
     * week, still fits in an int.
     */
    private static final long WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7;
    private static final long HOUR_MILLIS = 1000 * 60 * 60;
    private static final long FOUR_HOURS_MILLIS = 1000 * 60 * 60 * 4;
    private static final long DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Shared instance handed out by getInstance, created when the class loads.
     */
    private static DeviceUseStatisticsDao INSTANCE = new DeviceUseStatisticsDao();

    public static DeviceUseStatisticsDao getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    public DeviceUseStatisticsDao() {
        super();
        // The DELETE statements in this class build their SQL from this table name.
        tableName = "statisticRecord";
    }

    @Override
    public void saveBo(BaseBo bo) {
        updateStatistics((DeviceUseStatistics) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((DeviceUseStatistics) bo);
    }

    /**
     * The instanceof test is false only for null, so a null argument writes nothing. Matching is
     * on userId, uid and deviceId only, so saving the same device under another familyId
     * overwrites the existing row.
     */
    public void updateStatistics(DeviceUseStatistics deviceUseStatistics) {
        if (deviceUseStatistics instanceof DeviceUseStatistics) {
            super.upsert(deviceUseStatistics, String.format("%s=? and %s=? and %s=?",
                    "userId", "uid", "deviceId"), new String[]{deviceUseStatistics.getUserId(),
                    deviceUseStatistics.getUid(), deviceUseStatistics.getDeviceId()});
        }

    }

    public DeviceUseStatistics queryStatistics(String userId, String uid, String deviceId) {
        // delFlag is bound to "0", so rows flagged as deleted are never returned.
        String sql = String.format("%s=? and %s=? and %s=? and %s=?", "userId", "uid", "deviceId", "delFlag");
        return (DeviceUseStatistics) super.queryFirst(sql, new String[]{userId, uid, deviceId, "0"});
    }


    public ContentValues toContentValues(DeviceUseStatistics deviceUseStatistics) {
        ContentValues values = super.toCommonValues(deviceUseStatistics);
        values.put("familyId", deviceUseStatistics.getFamilyId());
        values.put("userId", deviceUseStatistics.getUserId());
        values.put("uid", deviceUseStatistics.getUid());
        values.put("deviceId", deviceUseStatistics.getDeviceId());
        values.put("integral", deviceUseStatistics.getIntegral());
        values.put("deviceName", deviceUseStatistics.getDeviceName());
        // updateTime is always the save time, not the object's value, so every save moves the
        // record into the newest window of queryRecentStatistics.
        values.put("updateTime", System.currentTimeMillis());
        values.put("deviceType", deviceUseStatistics.getDeviceType());
        return values;
    }

    public List<DeviceUseStatistics> queryRecentStatistics(String familyId) {
        List<DeviceUseStatistics> deviceUseStatisticsList = new ArrayList<>();
        List<Device> deviceList = new ArrayList<>();
        String currentUserId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        if (!StringUtil.isEmpty(currentUserId)) {
            //先查一小时内积分最高的，不够再依次查4小时、24小时、一周内的
            long oneHourAgo = System.currentTimeMillis() - HOUR_MILLIS;
            // Binding order follows the placeholders: userId and familyId for the statisticRecord
            // subquery, familyId for the device subquery, then "-2" and familyId for the
            // deviceType and familyId of the group subquery.
            String[] userId_familyId = {currentUserId, familyId, familyId, "-2", familyId};
            // The left join plus the "d.deviceId NOTNULL" filter keeps only statistic rows whose
            // deviceId matches an undeleted device on a gateway bound to the family, or an
            // undeleted group recorded with deviceType -2. Only q.* is selected, so the joined
            // columns serve purely as a filter.
            String joinDeviceStr = " as q  left join ( select uid,userName,delFlag,createTime,updateTime,deviceId,extAddr,endpoint,profileID,deviceName,appDeviceId,deviceType,zoneId,roomId,irDeviceId,company,model,subDeviceType,version,sequence,blueExtAddr,isPreset from  device " +
                    " where uid in (select uid from userGatewayBind where familyId = ?) and delFlag = 0 " +
                    "UNION SELECT groupId as uid,'' as userName,0 as delFlag ,'' as createTime ,'' as updateTime,groupId as deviceId,'' as extAddr,0 as endpoint,0 as profileID,groupName as deviceName,0 as appDeviceId,60001 as deviceType,0 as zoneId,roomId,'' as irDeviceId, '' as company ,'' as model,groupType as subDeviceType, '' as version,'' as sequence, '' as blueExtAddr ,0 as isPreset  from deviceGroup " +
                    " where groupId in (select deviceId from statisticRecord where deviceType = ? AND familyId = ?) and delFlag = 0) d " +
                    " on q.deviceId = d.deviceId where d.deviceId NOTNULL;";
            // The time bound and the limit go in through %d formatting, so only the five user and
            // family values are bound parameters.
            String queryRecentStr = "select q.* from (select * from statisticRecord where  userId = ? and familyId = ?" +
                    " and updateTime > %d  order by integral desc, updateTime desc limit %d)" +
                    joinDeviceStr;
            // Both bounds are strict, so each window excludes its own end points.
            String queryRangeStr = "select q.* from (select * from statisticRecord where  userId = ? and familyId = ?" +
                    " and updateTime > %d and updateTime < %d order by integral desc, updateTime desc limit %d)" +
                    joinDeviceStr;
            SQLiteDatabase db = BaseDao2.openDatabase(ViHomeApplication.getContext());
            // All window queries run in one transaction under the shared lock.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    HomemateDatabaseHelper.beginTransaction2(db);
                    // Worked example: if this query finds 3 rows, the four-hour query asks for
                    // limit 5. If that adds 4, the one-day query asks for limit 1, and the week
                    // query is skipped once 8 is reached.
                    String querySQl = String.format(queryRecentStr, oneHourAgo, MAX_COUNT);
                    deviceUseStatisticsList.addAll(super.queryAll(querySQl, userId_familyId));
                    // Each wider window is queried only while fewer than MAX_COUNT rows have been
                    // gathered.
                    if (deviceUseStatisticsList.size() < MAX_COUNT) {
                        long fourHoursAgo = System.currentTimeMillis() - FOUR_HOURS_MILLIS;
                        querySQl = String.format(queryRangeStr, fourHoursAgo, oneHourAgo, MAX_COUNT - deviceUseStatisticsList.size());
                        deviceUseStatisticsList.addAll(super.queryAll(querySQl, userId_familyId));
                        if (deviceUseStatisticsList.size() < MAX_COUNT) {
                            long dayAgo = System.currentTimeMillis() - DAY_MILLIS;
                            querySQl = String.format(queryRangeStr, dayAgo, fourHoursAgo, MAX_COUNT - deviceUseStatisticsList.size());
                            deviceUseStatisticsList.addAll(super.queryAll(querySQl, userId_familyId));
                            if (deviceUseStatisticsList.size() < MAX_COUNT) {
                                long weekAgo = System.currentTimeMillis() - WEEK_MILLIS;
                                querySQl = String.format(queryRangeStr, weekAgo, dayAgo, MAX_COUNT - deviceUseStatisticsList.size());
                                deviceUseStatisticsList.addAll(super.queryAll(querySQl, userId_familyId));
                            }
                        }
                    }
                    HomemateDatabaseHelper.markTransactionSuccessful(db);
                } catch (Exception e) {
                    // A failure is only printed. The method still returns whatever rows were added
                    // before it.
                    e.printStackTrace();
                } finally {
                    HomemateDatabaseHelper.endTransaction3(db);
                }
            }
            // Runs after the transaction and outside the lock on every call with a user id, even
            // when the queries failed.
            deleteRedundantStatistics(currentUserId);
        }
        return deviceUseStatisticsList;
    }

    /**
     * Removes the user's non-group rows, those with deviceType other than -2. A row goes if its
     * uid has no undeleted userGatewayBind in the row's own family, or if its deviceId matches no
     * undeleted device under that uid.
     */
    private void deleteRedundantStatistics(String currentUserId) {
        LogUtil2.info("查询完统计删除多余统计currentUserId=" + currentUserId);
        //删除userId对应familyId没有绑定uid的统计  或deviceId没有绑定对应的uid或被删除了的统计

        String deleteSQL = String.format("statisticRecord.userId=? and statisticRecord.deviceType <> ? " +
                "and ((statisticRecord.uid  not in " +
                "(select userGatewayBind.uid from userGatewayBind where " +
                "userGatewayBind.uid = statisticRecord.uid" +
                " and userGatewayBind.familyId=statisticRecord.familyId   and userGatewayBind.delFlag=0))" +
                " OR (statisticRecord.deviceId  not in" +
                " (select device.deviceId from device where " +
                "statisticRecord.uid=device.uid" +
                " and statisticRecord.deviceId=device.deviceId and device.delFlag=0)))");
        // The format string has no specifiers, so String.format returns it unchanged; "-2" spares
        // the group rows that the device check would otherwise remove.
        super.deleteRows(deleteSQL, new String[]{currentUserId, "-2"});
    }

    /**
     * Removes the current user's rows for this uid across every family.
     */
    public void deleteByUid(String uid) {
        String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        LogUtil2.info("userId=" + userId + " uid=" + uid);
        String delSQL = String.format("DELETE FROM %s WHERE %s=? and  %s=?", tableName, "userId", "uid");
        execSqlWithArgs(delSQL, new String[]{userId, uid});
    }

    /**
     * Does nothing for an empty list. Otherwise every device is deleted using the current family
     * and the current user.
     */
    public void deleteDevices(List<Device> deviceList) {
        if (CollectionUtils.isNotEmpty(deviceList)) {
            String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
            String familyId = FamilyManager.getCurrentFamilyId();
            LogUtil2.info("familyId=" + familyId + "userId=" + userId + " deviceList=" + deviceList.toString());
            for (Device device : deviceList) {
                deleteDevice(familyId, userId, device);
            }
        }
    }

    /**
     * A null device is skipped. A row is removed only when familyId, userId, uid and deviceId all
     * match.
     */
    public void deleteDevice(String familyId, String userId, Device device) {
        if (device != null) {
            String delSQL = String.format("DELETE FROM %s WHERE %s=? and %s=? and  %s =? and  %s=?", tableName, "familyId", "userId", "uid", "deviceId");
            execSqlWithArgs(delSQL, new String[]{familyId, userId, device.getUid(), device.getDeviceId()});
        }
    }

    /**
     * Removes only the current user's rows in this family; other users' rows stay.
     */
    public void deleteByFamily(String familyId) {
        String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        LogUtil2.info("familyId=" + familyId + " userId=" + userId);
        String delSQL = String.format("DELETE FROM %s WHERE %s=? and  %s=?", tableName, "familyId", "userId");
        execSqlWithArgs(delSQL, new String[]{familyId, userId});
    }

    /**
     * Columns are looked up by name, so this reads both plain table rows and the q.* rows of the
     * joined recent query.
     */
    public DeviceUseStatistics parseCursor(Cursor cursor) {
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int integral = cursor.getInt(cursor.getColumnIndex("integral"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // delFlag and the two time stamps are set after construction because the constructor does
        // not take them.
        DeviceUseStatistics deviceUseStatistics = new DeviceUseStatistics(familyId, userId, uid, deviceId, integral, deviceType, deviceName);
        deviceUseStatistics.setDelFlag(delFlag);
        deviceUseStatistics.setUpdateTime(updateTime);
        deviceUseStatistics.setCreateTime(createTime);
        return deviceUseStatistics;
    }
}
