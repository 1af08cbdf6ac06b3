/*
 * Stores group membership rows (groupMemberId, groupId, deviceId) in the "groupMember" table. It
 * answers membership questions by joining that table with the device and deviceGroup tables. Saves
 * go through replace2, and deletes work by id list, by group, or by group and uid. Reads use
 * either the inherited selection helpers or raw SQL built around the table name, with the literal
 * 0 for delFlag written into the SQL and ids bound as arguments. The instance is created lazily on
 * the first getInstance call.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao extends BaseDao {

    private static final String TAG = GroupMemberDao.class.getSimpleName();

    /**
     * volatile, so a thread that sees a non-null value at the unsynchronized first check also sees
     * a fully built object.
     */
    private static volatile GroupMemberDao instance;

    /**
     * A string literal used as the monitor while the instance is created; Java interns string
     * literals, so every reference to it locks the same object.
     */
    private static final String LOCK_NAME = "GroupMemberDaoLock";

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return buildMember(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        GroupMember groupMember = (GroupMember) bo;
        saveMember(groupMember);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        GroupMember groupMember = (GroupMember) bo;
        return buildValues(groupMember);
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static GroupMemberDao getInstance() {
        if (instance == null) {
            synchronized (LOCK_NAME) {
                if (instance == null) {
                    instance = new GroupMemberDao();
                }
            }
        }
        return instance;
    }

    private GroupMemberDao() {
        tableName = "groupMember";
    }

    public void deleteByIds(List<String> groupMemberIds) {
        if (groupMemberIds == null || groupMemberIds.isEmpty()) {
            return;
        }
        String whereClause = String.format("%s = ?", "groupMemberId");
        // The shared transaction lock keeps other holders of that lock out while each id is
        // deleted with its own statement inside one transaction.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                for (String groupMemberId : groupMemberIds) {
                    deleteWhere(whereClause, new String[]{groupMemberId});
                }
                // Reached only when every delete ran. On an exception the error is logged and
                // endTransaction in finally closes the transaction without the success mark.
                setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
    }

    public void deleteByGroupId(String groupId) {
        String whereClause = String.format("%s= ? ", "groupId");
        super.deleteWhere(whereClause, new String[]{groupId});
    }

    public void deleteByGroupAndUid(String groupId, String uid) {
        String whereClause = String.format("%s= ? and %s=? ", "groupId", "uid");
        super.deleteWhere(whereClause, new String[]{groupId, uid});
    }

    public List<String> getUidsByGroup(String groupId) {
        // A row counts only when the member and its device row are both live (delFlag 0). The
        // zeros are formatted in with %d, and only groupId is bound.
        String sql = String.format("select %s.%s from %s,%s where %s.%s = %s.%s and %s.%s = %d " +
                        "and %s.%s = %d and %s.%s = ?",
                tableName, "uid", tableName, "device", tableName, "deviceId",
                "device", "deviceId", tableName, "delFlag", 0, "device", "delFlag", 0, tableName,
                "groupId");
        String[] bindArgs = {groupId};
        List<String> uids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = rawQueryCursor(sql, bindArgs);
            while (moveNext(cursor)) {
                String uid = getString(cursor, "uid");
                // The join can return one uid several times; this check keeps each uid once, in
                // first-seen order.
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }
            }
        } catch (Exception e) {
            // On an error the stack trace is printed and the uids collected so far are returned;
            // the cursor is closed in finally either way.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return uids;
    }

    public boolean isMember(String groupId, String deviceId) {
        // An empty groupId or deviceId returns false without a query.
        if (!StringUtil.isEmpty(deviceId) && !StringUtil.isEmpty(groupId)) {
            StringBuilder sbSql = new StringBuilder();
            // True only if a live member row links this device to this group id and that group id
            // also appears in deviceGroup.
            sbSql.append("select * from ").append(tableName).append(",").append("deviceGroup")
                    .append(" where ").append(tableName).append(".").append("groupId").append(" = ")
                    .append("deviceGroup").append(".").append("groupId").append(" and ")
                    .append("deviceGroup").append(".").append("groupId").append(" = ? and ")
                    .append(tableName).append(".").append("deviceId").append(" = ? and ")
                    .append(tableName).append(".").append("delFlag").append(" = ").append(0);
            GroupMember groupMember = (GroupMember) queryFirstRow(sbSql.toString(), new String[]{groupId, deviceId});
            return groupMember != null;
        }
        return false;
    }

    public boolean isDeviceInGroup(String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            return false;
        }
        StringBuilder sbSql = new StringBuilder();
        // The same join as isMember without the group filter, so it returns true when the device
        // is a live member of any group present in deviceGroup.
        sbSql.append("select * from ").append(tableName).append(",").append("deviceGroup")
                .append(" where ").append(tableName).append(".").append("groupId").append(" = ")
                .append("deviceGroup").append(".").append("groupId").append(" and ")
                .append(tableName).append(".").append("deviceId").append(" = ? and ")
                .append(tableName).append(".").append("delFlag").append(" = ").append(0);
        GroupMember groupMember = (GroupMember) queryFirstRow(sbSql.toString(), new String[]{deviceId});
        return groupMember != null;
    }

    public int countMembers(String groupId) {
        int count = 0;
        // Inside a family, only members whose device row exists are counted, through the join with
        // device; otherwise every live member row of the group counts. A group with two live
        // members, one whose device row is gone, counts 1 in a family and 2 outside one.
        if (FamilyManager.isCurrentUserInFamily()) {
            String sbSql = "select count(*) from " + tableName + ",device where " + tableName + "." +
                    "deviceId" + " = device." + "deviceId" + " and " + tableName + "." +
                    "groupId" + " = ? and " + tableName + "." + "delFlag" + " = ?";
            count = queryRawInt(sbSql,
                    new String[]{groupId, "0"});
        } else {
            String sbSql = "select count(*) from " + tableName + " where " + tableName + "." +
                    "groupId" + " = ? and " + tableName + "." + "delFlag" + " = ?";
            count = queryRawInt(sbSql, new String[]{groupId, "0"});
        }
        return count;
    }

    public boolean isGroupEmpty(String groupId) {
        // Empty means countMembers returns 0, so the family rule there decides which rows count.
        return countMembers(groupId) == 0;
    }

    public GroupMember getMemberById(String groupMemberId) {
        String whereClause = String.format("%s=?", "groupMemberId");
        String whereArgs[] = new String[]{groupMemberId};
        return (GroupMember) queryFirst(whereClause, whereArgs);
    }

    public List<GroupMember> getMembersByGroup(String groupId) {
        String whereClause = String.format("%s=?", "groupId");
        String whereArgs[] = new String[]{groupId};
        return queryList(whereClause, whereArgs);
    }

    public void saveMember(GroupMember groupMember) {
        // Every save, saveBo included, goes through replace2.
        replace2(groupMember);
    }

    public ContentValues buildValues(GroupMember groupMember) {
        ContentValues values = toCommonValues(groupMember);
        values.put("groupMemberId", groupMember.getGroupMemberId());
        values.put("groupId", groupMember.getGroupId());
        values.put("deviceId", groupMember.getDeviceId());
        return values;
    }

    /**
     * Reads back the three columns that buildValues writes, plus the common fields.
     */
    public GroupMember buildMember(Cursor cursor) {
        GroupMember groupMember = new GroupMember();
        fillCommonFields(cursor, groupMember);
        String groupMemberId = cursor.getString(cursor.getColumnIndex("groupMemberId"));
        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        groupMember.setGroupId(groupId);
        groupMember.setGroupMemberId(groupMemberId);
        groupMember.setDeviceId(deviceId);
        return groupMember;
    }
}
