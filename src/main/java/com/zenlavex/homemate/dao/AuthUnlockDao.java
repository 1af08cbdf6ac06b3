/*
 * Stores and queries temporary unlock authorizations for lock devices in the authorizedUnlock
 * table and decides which of them are still usable. loadAuthorizedUnlocks joins these rows with
 * doorUserBind rows for the same device and keeps one current record per authorizedId. It can also
 * collect the matching binds into a list the caller supplies. getTimedUnlocks and
 * getPermanentUnlocks split that result with AuthUnlockUtil.isPeriodicPwd. isValid checks one
 * record's time window, status and use count, and isUnlockable also requires a door user for its
 * authorizedId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthUnlockDao extends BaseDao {

    /**
     * Created at class load. Because the constructor is private, getInstance is the way to obtain
     * the DAO outside this class.
     */
    private static AuthUnlockDao instance = new AuthUnlockDao();

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        save((AuthUnlockData) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((AuthUnlockData) baseBo);
    }

    private AuthUnlockDao() {
        tableName = "authorizedUnlock";
    }

    public static AuthUnlockDao getInstance() {
        return instance;
    }

    /**
     * Returns only records with authorizeStatus 0, newest createTime first.
     */
    public List<AuthUnlockData> findByDeviceId(String deviceId) {
        return queryList(String.format("%s=? and %s=? order by %s desc", "deviceId", "authorizeStatus", "createTime"),
                new String[]{deviceId, 0 + ""});
    }

    /**
     * 获取有权限开锁的绑定关系数据
     */
    public List<AuthUnlockData> loadAuthorizedUnlocks(List<DoorUserBind> doorUserBindList, String deviceId) {
        List<AuthUnlockData> authUnlockDataList = new ArrayList<>();
        // The device row supplies the extAddr that the join matches against doorUserBind.extAddr.
        // If the device is unknown, an empty list is returned.
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (device == null) {
            return authUnlockDataList;
        }
        // Type-130 devices use sql1, which accepts every authorizedId. Other devices use sql2,
        // which limits authorizedId to 26 through 30, the same range deleteByDevice clears when
        // local is true.
        boolean isType130 = DeviceTypeHelper.isType130Device(device);
        // holds both authorized unlock ids and bind ids already taken
        List<String> existIdList = new ArrayList<>();
        // Holds the accepted record for each authorizedId, so a later row can find and replace an
        // earlier one in the result list.
        Map<Integer, AuthUnlockData> authIdAuthUnlockData = new HashMap<>();
        if (StringUtil.isEmpty(deviceId)) {
            return authUnlockDataList;
        }
        DoorUserBindDao doorUserBindDao = DoorUserBindDao.getInstance();
        // Holds the same lock that openDatabase takes. Java monitors are reentrant, so calling
        // getDatabase inside this block does not deadlock, and other holders of the lock wait
        // until the cursor has been read.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // Joins doorUserBind and authorizedUnlock rows that share authorizedId and uid and
                // have equal delFlag. It requires authorizeStatus 0, authorizedUnlock.delFlag 0,
                // the given deviceId and the device's extAddr, and returns the oldest createTime
                // first.
                String sql1 = String.format("SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %d AND %s.%s = ? AND %s.%s = ? AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %d ORDER BY %s.%s",
                        "doorUserBind", tableName, "doorUserBind", "authorizedId", tableName, "authorizedId",
                        tableName, "authorizeStatus", 0, tableName, "deviceId", "doorUserBind", "extAddr",
                        tableName, "uid", "doorUserBind", "uid", tableName, "delFlag", "doorUserBind", "delFlag",
                        tableName, "delFlag", 0, tableName, "createTime");

                // other devices only keep authorizedId 26..30
                String sql2 = String.format("SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %d AND %s.%s = ? AND %s.%s = ? AND %s.%s >= %d and %s.%s <=%d AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %d ORDER BY %s.%s",
                        "doorUserBind", tableName, "doorUserBind", "authorizedId", tableName, "authorizedId",
                        tableName, "authorizeStatus", 0, tableName, "deviceId", "doorUserBind", "extAddr",
                        tableName, "authorizedId", 26, tableName, "authorizedId", 30,
                        tableName, "uid", "doorUserBind", "uid", tableName, "delFlag", "doorUserBind", "delFlag",
                        tableName, "delFlag", 0, tableName, "createTime");
                // The two ? placeholders are bound, in order, to deviceId and device.getExtAddr().
                cursor = getDatabase().rawQuery(isType130 ? sql1 : sql2, new String[]{deviceId, device.getExtAddr()});
                AuthUnlockData authUnlockData;
                while (cursor.moveToNext()) {
                    authUnlockData = parseCursor(cursor);
                    // Rows with no authorizedUnlockId, or that fail isValid, are dropped before
                    // the bind half of the row is read.
                    if (authUnlockData != null && !TextUtils.isEmpty(authUnlockData.getAuthorizedUnlockId())
                            && isValid(authUnlockData)) {
                        // The same joined row is parsed a second time as a DoorUserBind, so both
                        // objects come from one cursor position.
                        DoorUserBind doorUserBind = (DoorUserBind) doorUserBindDao.fromCursor(cursor);
                        if (doorUserBind != null && !TextUtils.isEmpty(doorUserBind.getBindId())
                                && !existIdList.contains(authUnlockData.getAuthorizedUnlockId())) {
                            // The id is recorded before the updateTime comparison, so a row
                            // skipped below still blocks later rows that carry the same
                            // authorizedUnlockId.
                            existIdList.add(authUnlockData.getAuthorizedUnlockId());
                            if (authIdAuthUnlockData.containsKey(authUnlockData.getAuthorizedId())) {
                                AuthUnlockData prevAuthUnlockData = authIdAuthUnlockData.get(authUnlockData.getAuthorizedId());
                                // When an authorizedId repeats, the stored record wins only if its
                                // updateTime is strictly greater; otherwise the earlier record is
                                // removed and replaced. For example, rows for authorizedId 27 with
                                // updateTime 100 then 90 keep the first, while 100 then 100 keep
                                // the second. A skipped row adds no bind.
                                if (prevAuthUnlockData.getUpdateTime() > authUnlockData.getUpdateTime()) {
                                    continue;
                                }
                                authUnlockDataList.remove(prevAuthUnlockData);
                            }
                            authIdAuthUnlockData.put(authUnlockData.getAuthorizedId(), authUnlockData);
                            authUnlockDataList.add(authUnlockData);

                            // Appends to the caller's list without clearing it, adding each bindId
                            // at most once. A null list skips bind collection.
                            if (doorUserBindList != null && !existIdList.contains(doorUserBind.getBindId())) {
                                existIdList.add(doorUserBind.getBindId());
                                doorUserBindList.add(doorUserBind);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or parsing is logged and swallowed, so the caller
                // gets whatever records were collected before the failure.
                Logger2.getCommLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        existIdList.clear();
        return authUnlockDataList;
    }


    /**
     * Keeps the loaded records for which isPeriodicPwd is false. doorUserBindList is still filled
     * during the load, including binds whose records are filtered out here.
     */
    public List<AuthUnlockData> getTimedUnlocks(List<DoorUserBind> doorUserBindList, String deviceId) {
        List<AuthUnlockData> authUnlockDataList = loadAuthorizedUnlocks(doorUserBindList, deviceId);
        List<AuthUnlockData> authUnlockDataList2 = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(authUnlockDataList)) {
            for (AuthUnlockData authUnlockData : authUnlockDataList) {
                if (!AuthUnlockUtil.isPeriodicPwd(authUnlockData)) {
                    authUnlockDataList2.add(authUnlockData);
                }
            }
        }
        return authUnlockDataList2;
    }

    /**
     * Keeps only the records for which isPeriodicPwd is true. Like getTimedUnlocks, it runs a full
     * loadAuthorizedUnlocks query of its own.
     */
    public List<AuthUnlockData> getPermanentUnlocks(List<DoorUserBind> doorUserBindList, String deviceId) {
        List<AuthUnlockData> authUnlockDataList = loadAuthorizedUnlocks(doorUserBindList, deviceId);
        List<AuthUnlockData> authUnlockDataList1 = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(authUnlockDataList)) {
            for (AuthUnlockData authUnlockData : authUnlockDataList) {
                if (AuthUnlockUtil.isPeriodicPwd(authUnlockData)) {
                    authUnlockDataList1.add(authUnlockData);
                }
            }
        }
        return authUnlockDataList1;
    }

    public AuthUnlockData findByAuthorizedIdAndDevice(int authorizedId, String deviceId) {
        AuthUnlockData data = null;
        // Returns the newest record with authorizeStatus 0 by createTime for this authorizedId on
        // the device. The int id is bound as a string.
        data = (AuthUnlockData) queryFirst(String.format("%s=? and %s=? and %s=? order by %s desc", "authorizedId",
                        "deviceId", "authorizeStatus", "createTime"),
                new String[]{authorizedId + "", deviceId, 0 + ""});
        return data;
    }

    public AuthUnlockData findByAuthorizedUnlockId(String authorizedUnlockId) {
        AuthUnlockData data = null;
        // Matches on authorizedUnlockId alone, with no condition on device or status.
        data = (AuthUnlockData) queryFirst(String.format("%s=?", "authorizedUnlockId"), new String[]{authorizedUnlockId});
        return data;
    }

    /**
     * 只返回设备下有效的一条解锁数据
     */
    public AuthUnlockData findLatestByDeviceId(String deviceId) {
        AuthUnlockData data = null;
        // Judges a record only by authorizeStatus 0; the time window and use count that isValid
        // checks are not looked at here.
        data = (AuthUnlockData) queryFirst(String.format("%s=? and %s=? order by %s desc", "deviceId", "authorizeStatus", "createTime"),
                new String[]{deviceId, 0 + ""});
        return data;
    }

    public void deleteAuthUnlockData(AuthUnlockData authUnlockData) {
        if (authUnlockData == null) {
            return;
        }
        // Deletes only when both deviceId and authorizedUnlockId match, so a record with the same
        // id under another device is kept.
        deleteWhere(String.format("%s=? and %s=? ", "deviceId", "authorizedUnlockId"),
                new String[]{authUnlockData.getDeviceId(), authUnlockData.getAuthorizedUnlockId()});
    }

    public void deleteByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Logger2.getCommLogger().logWarn("Delete authunlock data by " + uid);
        deleteWhere(String.format("%s=? ", "uid"), new String[]{uid});
    }

    public void deleteByDevice(String deviceId, boolean local) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        String where = String.format("%s=?", "deviceId");
        String[] values = {deviceId};
        // In local mode, deletion is limited to authorizedId 26 through 30 on that device;
        // otherwise every record of the device is removed.
        if (local) {
            where = String.format("%s=? and %s >= ? and %s <= ?", "deviceId", "authorizedId", "authorizedId");
            values = new String[]{deviceId, "26", "30"};
        }
        deleteWhere(where, values);
    }

    public void deleteByAuthorizedUnlockId(String authorizedUnlockId) {
        if (StringUtil.isEmpty(authorizedUnlockId)) {
            return;
        }
        deleteWhere(String.format("%s=? ", "authorizedUnlockId"), new String[]{authorizedUnlockId});
    }

    public boolean isUnlockable(AuthUnlockData authUnlockData) {
        // Requires both isValid and a door user that DoorUserDao finds for the same deviceId and
        // authorizedId.
        if (isValid(authUnlockData)) {
            if (DoorUserDao.getInstance().findByDeviceAndAuthorizedId(authUnlockData.getDeviceId(), authUnlockData.getAuthorizedId()) != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isValid(AuthUnlockData authUnlockData) {
        if (authUnlockData != null) {
            // Periodic records pass with no time, status or count check.
            if (AuthUnlockUtil.isPeriodicPwd(authUnlockData)) {
                return true;
            }
            long startTime = authUnlockData.getStartTime();
            int time = authUnlockData.getTime();
            long epochSeconds = DateUtil.currentEpochSeconds();
            // time is in minutes and startTime in epoch seconds: with startTime 1000 and time 5,
            // the record stays valid while now is below 1300. A number of 0 sets no use limit;
            // otherwise unlockNum must stay below it, so number 3 allows unlockNum 0 to 2.
            if ((epochSeconds - startTime < time * 60) && authUnlockData.getAuthorizeStatus() == 0 && (authUnlockData.getNumber() == 0 || authUnlockData.getNumber() > authUnlockData.getUnlockNum())) {
                return true;
            }
        }
        return false;
    }

    public void save(AuthUnlockData authUnlockData) {
        super.replace2(authUnlockData);
    }

    public ContentValues toValues(AuthUnlockData authUnlockData) {
        // toCommonValues supplies uid and delFlag, which the join in loadAuthorizedUnlocks
        // compares with doorUserBind.
        ContentValues values = toCommonValues(authUnlockData);
        values.put("authorizedUnlockId", authUnlockData.getAuthorizedUnlockId());
        values.put("deviceId", authUnlockData.getDeviceId());
        values.put("authorizedId", authUnlockData.getAuthorizedId());
        values.put("phone", authUnlockData.getPhone());
        values.put("time", authUnlockData.getTime());
        values.put("number", authUnlockData.getNumber());
        values.put("startTime", authUnlockData.getStartTime());
        values.put("unlockNum", authUnlockData.getUnlockNum());
        values.put("authorizeStatus", authUnlockData.getAuthorizeStatus());
        values.put("isSmsResend", authUnlockData.getIsSmsResend());
        values.put("authorizer", authUnlockData.getAuthorizer());
        values.put("day", authUnlockData.getDay());
        values.put("pwdUseType", authUnlockData.getPwdUseType());
        return values;
    }

    public AuthUnlockData parseCursor(Cursor cursor) {
        AuthUnlockData authUnlockData = new AuthUnlockData();
        // Also runs on the joined cursors from loadAuthorizedUnlocks. Columns are looked up by
        // name, so each cursor must expose all of them.
        fillCommonFields(cursor, authUnlockData);
        authUnlockData.setAuthorizedUnlockId(cursor.getString(cursor.getColumnIndex("authorizedUnlockId")));
        authUnlockData.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        authUnlockData.setAuthorizeStatus(cursor.getInt(cursor.getColumnIndex("authorizeStatus")));
        authUnlockData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        authUnlockData.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        authUnlockData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        authUnlockData.setUnlockNum(cursor.getInt(cursor.getColumnIndex("unlockNum")));
        authUnlockData.setStartTime(cursor.getInt(cursor.getColumnIndex("startTime")));
        authUnlockData.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        authUnlockData.setIsSmsResend(cursor.getInt(cursor.getColumnIndex("isSmsResend")));
        authUnlockData.setAuthorizer(cursor.getString(cursor.getColumnIndex("authorizer")));
        authUnlockData.setDay(cursor.getString(cursor.getColumnIndex("day")));
        authUnlockData.setPwdUseType(cursor.getInt(cursor.getColumnIndex("pwdUseType")));
        return authUnlockData;
    }

}
