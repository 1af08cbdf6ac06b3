/*
 * Stores door-lock user rows in the doorUser table and turns them into per-device user lists and
 * lookups. Rows are identified by deviceId plus authorizedId, and each row's type says what kind
 * of entry it is; rows of type TYPE_UNLOCK_RECORD are kept apart from the others when listing.
 * listByDeviceId asks DeviceDao and AuthUnlockDao which rows to skip and which unlock row to show.
 * The two find methods pick the row that matched a status record or message at its createTime.
 * fromCursor seeds each row's types list, which listByDeviceId later extends when it merges rows.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoorUserDao extends BaseDao<DoorUserData> {

    /**
     * Single shared instance created when the class loads; the private constructor sets tableName
     * before any query can run.
     */
    private static DoorUserDao INSTANCE = new DoorUserDao();

    /** 开门记录 */
    public static final int TYPE_UNLOCK_RECORD = 4;

    private DoorUserDao() {
        this.tableName = "doorUser";
    }

    public static DoorUserDao getInstance() {
        return INSTANCE;
    }

    /**
     * Renames every live (delFlag 0) row of one device user across all types except unlock
     * records, so the unlock-record row keeps its stored name. The values are formatted into the
     * SQL text rather than bound, which is why both strings pass through escapeQuotes; a null name
     * is formatted as the text null.
     */
    public void updateName(DoorUserData doorUser) {
        String sql = String.format("update %s set name='%s' where deviceId=" +
                        "'%s' and authorizedId='%d' and delFlag='%d' and type!='%d'", tableName,
                escapeQuotes(doorUser.getName()), escapeQuotes(doorUser.getDeviceId()),
                doorUser.getAuthorizedId(), 0,
                TYPE_UNLOCK_RECORD);
        this.execSql(sql);
    }

    /** 转义单引号，避免拼接 SQL 时出错 */
    private static String escapeQuotes(String value) {
        // Doubling a quote is SQLite's escape inside a quoted literal: Tom's lock becomes Tom''s
        // lock.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Builds one entry per authorizedId plus at most one unlock-record entry. Rows arrive sorted
     * by authorizedId ascending, then updateTime descending, so the first row seen for an id (its
     * most recently updated) becomes the entry and later rows only add their type to its types
     * list. Example: rows (0, type 0), (0, type 1), (3, type 2), (5, type 4), with the latest
     * unlock made by authorizedId 5, give [id 0 with types [0,1], the id 5 unlock row, id 3]. No
     * rows gives an empty list, never null.
     */
    public List<DoorUserData> listByDeviceId(String deviceId) {
        Map<Integer, DoorUserData> doorUserDataMap = new LinkedHashMap<Integer, DoorUserData>();
        boolean isSpecialH = DeviceTypeHelper.isSpecialDeviceH(DeviceDao.getInstance().getDeviceById(deviceId));
        String orderBy = String.format("%s=? order by %s asc,%s desc,%s asc", "deviceId", "authorizedId",
                "updateTime", "createTime");
        String[] selectionArgs = {deviceId};
        List<DoorUserData> result = new ArrayList<DoorUserData>();
        List<DoorUserData> noDoorUserUnLockData = new ArrayList<DoorUserData>();
        List<DoorUserData> doorUsers = this.queryList(orderBy, selectionArgs);
        for (DoorUserData doorUser : doorUsers) {
            if (doorUser.getType() == TYPE_UNLOCK_RECORD) {
                // The latest unlock is looked up for each unlock-record row. Only the first row
                // whose authorizedId equals that unlock's authorizedId is kept. When the device
                // has no unlock, no unlock row is shown.
                AuthUnlockData unlockData = AuthUnlockDao.getInstance().findLatestByDeviceId(deviceId);
                if (noDoorUserUnLockData.size() == 0 && unlockData != null && doorUser.getAuthorizedId() == unlockData.getAuthorizedId()) {
                    noDoorUserUnLockData.add(doorUser);
                }
            } else {
                int authorizedId = doorUser.getAuthorizedId();
                if (isSpecialH && authorizedId == 0
                        && doorUser.getType() == 0) {
                    continue;
                }
                if (doorUserDataMap.containsKey(authorizedId)) {
                    doorUserDataMap.get(authorizedId).getTypes().add(doorUser.getType());
                } else {
                    doorUserDataMap.put(authorizedId, doorUser);
                }
            }
        }
        if (doorUserDataMap.size() > 0) {
            result = new ArrayList<DoorUserData>(doorUserDataMap.values());
            if (doorUserDataMap.containsKey(0)) { // 画解锁在管理员下面
                // Index 1 puts the unlock row right after the first map entry; when no id 0 entry
                // exists it goes to the front instead.
                result.addAll(1, noDoorUserUnLockData);
            } else {
                result.addAll(0, noDoorUserUnLockData);
            }
        } else {
            if (noDoorUserUnLockData.size() > 0) { // 没有管理员只有解锁记录
                result = noDoorUserUnLockData;
            }
        }
        return result;
    }

    /**
     * Finds the door user a status record refers to, with value2 used as authorizedId and value4
     * as type. For an unlock record (value4 is 4), only rows created at or before the record are
     * searched, newest createTime first. For any other type, all rows of that type are searched,
     * newest updateTime first. The first row that is live, or deleted with updateTime not before
     * the record's createTime, wins; otherwise null. Example: for a record at time 100, a delFlag
     * 1 row updated at 90 is skipped and one updated at 120 is accepted.
     */
    public DoorUserData findByStatusRecord(StatusRecord statusRecord) {
        String where = String.format("%s=? and %s=? and %s=? and %s <=" +
                "? order by %s desc", "deviceId", "authorizedId",
                "type", "createTime", "createTime");
        String[] selectionArgs = {statusRecord.getDeviceId(),
                String.valueOf(statusRecord.getValue2()), "4",
                String.valueOf(statusRecord.getCreateTime())};
        if (statusRecord.getValue4() != 4) {
            where = String.format("%s=? and %s=? and %s=? order by %s desc",
                    "deviceId", "authorizedId", "type",
                    "updateTime");
            String[] selectionArgs2 = {statusRecord.getDeviceId(),
                    String.valueOf(statusRecord.getValue2()),
                    statusRecord.getValue4() + ""};
            selectionArgs = selectionArgs2;
        }
        DoorUserData doorUserData = null;
        List<DoorUserData> doorUsers = this.queryList(where, selectionArgs, true);
        for (DoorUserData item : doorUsers) {
            int delFlag = item.getDelFlag();
            if (delFlag == 0 ||
                    (delFlag == 1 &&
                            item.getUpdateTime() >= statusRecord.getCreateTime())) {
                doorUserData = item;
                break;
            }
        }
        return doorUserData;
    }

    /**
     * Same matching as findByStatusRecord, driven by a MessageLast's deviceId, value2, value4 and
     * createTime.
     */
    public DoorUserData findByMessageLast(MessageLast messageLast) {
        String where = String.format("%s=? and %s=? and %s=? and %s <=? order by %s desc",
                "deviceId", "authorizedId",
                "type", "createTime", "createTime");
        String[] selectionArgs = {messageLast.getDeviceId(),
                String.valueOf(messageLast.getValue2()), "4",
                String.valueOf(messageLast.getCreateTime())};
        if (messageLast.getValue4() != 4) {
            where = String.format("%s=? and %s=? and %s=? order by %s desc",
                    "deviceId", "authorizedId",
                    "type", "updateTime");
            String[] selectionArgs2 = {messageLast.getDeviceId(),
                    String.valueOf(messageLast.getValue2()),
                    messageLast.getValue4() + ""};
            selectionArgs = selectionArgs2;
        }
        DoorUserData doorUserData = null;
        List<DoorUserData> doorUsers = this.queryList(where, selectionArgs, true);
        for (DoorUserData item : doorUsers) {
            int delFlag = item.getDelFlag();
            if (delFlag == 0 ||
                    (delFlag == 1 &&
                            item.getUpdateTime() >= messageLast.getCreateTime())) {
                doorUserData = item;
                break;
            }
        }
        return doorUserData;
    }

    public DoorUserData findByDeviceAndAuthorizedId(String deviceId,
                                                    int authorizedId) {
        String where = String.format("%s=? and %s=? order by %s desc",
                "deviceId", "authorizedId",
                "createTime");
        String[] selectionArgs = {deviceId, authorizedId + ""};
        DoorUserData doorUserData = this.queryFirst(where, selectionArgs);
        return doorUserData;
    }

    public DoorUserData findByDoorUserId(String doorUserId) {
        String where = String.format("%s=? ", "doorUserId");
        String[] selectionArgs = {doorUserId};
        DoorUserData doorUserData = this.queryFirst(where, selectionArgs);
        return doorUserData;
    }

    @Override
    public void saveBo(DoorUserData doorUserData) {
        replace2(doorUserData);
    }

    @Override
    public ContentValues toContentValues(DoorUserData doorUserData) {
        ContentValues values = toCommonValues(doorUserData);
        values.put("doorUserId", doorUserData.getDoorUserId());
        values.put("deviceId", doorUserData.getDeviceId());
        values.put("authorizedId", doorUserData.getAuthorizedId());
        values.put("type", doorUserData.getType());
        values.put("name", doorUserData.getName());
        return values;
    }

    @Override
    public DoorUserData fromCursor(Cursor cursor) {
        DoorUserData doorUserData = new DoorUserData();
        fillCommonFields(cursor, doorUserData);
        String doorUserId = cursor.getString(cursor.getColumnIndex("doorUserId"));
        doorUserData.setDoorUserId(doorUserId);
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        doorUserData.setDeviceId(deviceId);
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        doorUserData.setAuthorizedId(authorizedId);
        String name = cursor.getString(cursor.getColumnIndex("name"));
        doorUserData.setName(name);
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        doorUserData.setType(type);
        // Each row starts with a one-element types list holding its own type; listByDeviceId
        // appends to it when merging rows that share an authorizedId. The list is never written
        // back by toContentValues.
        List<Integer> types = new ArrayList<>();
        types.add(doorUserData.getType());
        doorUserData.setTypes(types);
        return doorUserData;
    }

}
