/*
 * Manages the deviceGroup table through a single lazily created instance. It maps DeviceGroup
 * rows, and it looks up groups by id, by member device (joined through groupMember), or by family
 * or room, optionally keeping only groups that have at least one live member. It can also check
 * whether another group in a family already has exactly the same member set. On save, updateGroup
 * hard-deletes a group whose delFlag is 1; otherwise it replaces the row and mirrors the group as
 * a Device in DeviceDao and DeviceStatusDao. Selections are built as SQL fragments: family ids and
 * types are bound as arguments, while room id lists and member lists are inlined as quoted text.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.GroupMemberDeviceIdComparator;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceGroupDao extends BaseDao {

    private static final String TAG = "ac";
    /**
     * volatile makes sure another thread cannot see a partly constructed instance through the
     * unlocked first check in getInstance.
     */
    private static volatile DeviceGroupDao instance;
    private static final String LOCK = "lock";

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating one.
     */
    public static DeviceGroupDao getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DeviceGroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DeviceGroupDao() {
        tableName = "deviceGroup";
    }

    /**
     * Removes every row for the group through BaseDao.deleteWhere.
     */
    public void deleteByGroupId(String groupId) {
        DeviceGroupDao.super.deleteWhere(String.format("%s= ? ", "groupId"), new String[]{groupId});
    }

    /**
     * Builds one placeholder per user id, so three ids give "groupId= ? and uid in (?,?,?)".
     * Arguments are the groupId first, then the ids in list order, which matches the placeholders.
     */
    public void deleteGroupUsers(String groupId, List<String> userIds) {
        List<String> args = new ArrayList<>();
        args.add(groupId);
        args.addAll(userIds);
        DeviceGroupDao.super.deleteWhere(String.format("%s= ? and uid in (%s)", "groupId",
                TextUtils.join(",", Collections.nCopies(userIds.size(), "?"))),
                args.toArray(new String[0]));
    }

    /**
     * A null group returns 0 without touching the database. Otherwise updateTime is stamped with
     * the current milliseconds, and the group is saved as a one-element list through saveAll,
     * whose result is returned.
     */
    public long saveGroup(DeviceGroup group) {
        if (group != null) {
            group.setUpdateTime(System.currentTimeMillis());
        } else {
            return 0;
        }
        List<DeviceGroup> groups = new ArrayList<>();
        groups.add(group);
        return saveAll(groups);
    }

    public DeviceGroup getGroup(String groupId) {
        String selection = String.format("%s=?", "groupId");
        // Matches on groupId and casts the first result from queryFirst.
        return (DeviceGroup) super.queryFirst(selection, new String[]{groupId});
    }

    /**
     * @param device bo
     * @return list of those groups which deviceDTO is its member
     */
    public List<DeviceGroup> getGroupsByDevice(Device device) {
        // A null device yields a new empty list instead of running a query.
        if(device == null)
            return new ArrayList<>();
        String table;
        String joinField;
        table = "groupMember";
        joinField = "groupMember.deviceId";
        // Joins deviceGroup to groupMember on groupId and filters on the member's deviceId, so
        // only groups containing that device are returned.
        return queryJoin(table,
                "groupId", "groupId",
                joinField + "=?", new String[]{device.getDeviceId()});
    }

    /**
     * @param type             设备组类型
     * @param ignoreMemberShip 不管有没有成员
     * @return groups ordered by creation time
     */
    public List<DeviceGroup> getGroupsByFamily(String familyId, int type, boolean ignoreMemberShip) {
        String selection;
        String preFix = "groupType";
        // ORDER BY is appended to the selection, so results come back by createTime ascending;
        // type is bound as text.
        if (ignoreMemberShip) {
            selection = String.format("%s=? and %s=? order by %s asc", "familyId", preFix, "createTime");
        } else {
            // The correlated subquery returns this group's own id only when the group has a
            // groupMember row with delFlag 0, so the equality works as an existence check for live
            // members.
            selection = String.format("%s=? and %s=? and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId = groupMember.groupId and groupMember.delFlag = 0) order by %s asc",
                    "familyId",
                    preFix,
                    "createTime");
        }
        return super.queryList(selection,
                new String[]{familyId, type + ""});
    }

    public List<DeviceGroup> getGroupsByRoom(String familyId, String roomId, int type, boolean ignoreMemberShip) {
        String roomInStr = "";
        // A non-empty roomId for which RoomUtils.isDeviceInRoom is false filters on that room
        // alone, so "r1" becomes "'r1'". Otherwise every room id of the family is used, already
        // quoted by RoomUtils.getRoomIdsQuoted; either way the text is inlined into the IN list.
        if (!TextUtils.isEmpty(roomId) && !RoomUtils.isDeviceInRoom(roomId, familyId)) {
            roomInStr = "'" + roomId + "'";
        } else {
            roomInStr = RoomUtils.getRoomIdsQuoted(familyId);
        }
        String selection;
        // "allRoom" skips the room filter and selects by family and type only, the same as
        // getGroupsByFamily; roomInStr is not used in this branch.
        if ("allRoom".equals(roomId)) {
            //对于全部房间的特殊处理
            if (ignoreMemberShip) {
                selection = String.format("%s=? and %s=? order by %s asc", "familyId", "groupType",
                        "createTime");
            } else {
                selection = String.format("%s=? and %s=? and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId = groupMember.groupId and groupMember.delFlag = 0) order by %s asc",
                        "familyId",
                        "groupType",
                        "createTime");
            }
            return super.queryList(selection,
                    new String[]{familyId, type + ""});
        }
        // Same as the all-room case, with roomId restricted to the list built above.
        if (ignoreMemberShip) {
            selection = String.format("%s=? and %s IN (%s) and %s=? order by %s asc",
                    "familyId", "roomId", roomInStr,
                    "groupType", "createTime");
        } else {
            selection = String.format("%s=? and %s IN (%s) and %s=? and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId = groupMember.groupId and groupMember.delFlag = 0) order by %s asc",
                    "familyId", "roomId", roomInStr,
                    "groupType", "createTime");
        }
        return super.queryList(selection,
                new String[]{familyId, type + ""});
    }

    /**
     * 查询是否已有相同设备组合
     * @param groupId 设备组ID
     * @param groupMembers 设备成员组合
     */
    public boolean hasSameDeviceGroup(String familyId, String groupId, String groupMembers, int countMember) {
        // groupMembers must be comma-separated, single-quoted device ids, inlined into the IN
        // clause and compared as a string. The ids must be in the order
        // GroupMemberDeviceIdComparator sorts them, because the comparison is exact text equality.
        // An empty familyId or member list returns false.
        if (StringUtil.isEmpty(familyId) || StringUtil.isEmpty(groupMembers)) return false;
        StringBuilder sql = new StringBuilder();
        // Candidates are groups in the family, other than groupId itself, that have at least one
        // live member among the given devices.
        sql.append(String.format("%s=? and %s = (select groupMember.groupId from groupMember where deviceGroup.groupId = groupMember.groupId and groupMember.groupId <> ? and groupMember.delFlag = 0 and groupMember.deviceId IN (%s))",
                "familyId",
                "groupId",
                groupMembers));

        List<DeviceGroup> hasSameDeviceGroup = super.queryList(sql.toString(),new String[]{familyId, groupId});
        List<GroupMember> members = new ArrayList<GroupMember>();
        for (DeviceGroup deviceGroup : hasSameDeviceGroup) {
            int memberCount = GroupMemberDao.getInstance().countMembers(deviceGroup.getGroupId());
            // Only a candidate with exactly countMember members can match, which cheaply rules out
            // supersets and subsets.
            if (memberCount == countMember) {
                StringBuffer stringBuffer = new StringBuffer();
                members = GroupMemberDao.getInstance().getMembersByGroup(deviceGroup.getGroupId());
                Collections.sort(members,new GroupMemberDeviceIdComparator());
                // Rebuilds the candidate's list in the same format; members "b" and "a" sort to
                // "'a','b'", and the result must equal groupMembers exactly for the method to
                // return true.
                for (int i = 0; i < countMember; i++) {
                    GroupMember member = members.get(i);
                    if (member != null) {
                        if (i == countMember - 1) {
                            stringBuffer.append("'" + member.getDeviceId() + "'");
                        } else {
                            stringBuffer.append("'" + member.getDeviceId() + "',");
                        }
                    }
                }

                String s = stringBuffer.toString();
                if (groupMembers.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * BaseDao hook that delegates to toDeviceGroup.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toDeviceGroup(cursor);
    }

    /**
     * BaseDao save hook that forwards to updateGroup.
     */
    @Override
    public void saveBo(BaseBo bo) {
        updateGroup((DeviceGroup) bo);
     }

    /**
     * Casts the object and uses the DeviceGroup-specific mapping.
     */
    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((DeviceGroup) bo);
    }

    public void updateGroup(DeviceGroup group) {
        // A delFlag of 1 removes the row outright with raw SQL instead of going through BaseDao;
        // this branch does not change the device or status tables.
        int delFlag = group.getDelFlag();
        if (delFlag == 1) {
            // 用SQL硬删除设备组信息
            getDatabase().execSQL(String.format("DELETE FROM %s WHERE %s = ?", tableName, "groupId"),
                    new Object[]{group.getGroupId()});
        } else {
            Logger2.getCommLogger().logDebug("Update device group." + group);
            // The group row is replaced first. A Device representing the group is then built from
            // it, written through DeviceDao, and given a status row in DeviceStatusDao only if
            // none exists.
            replace2(group);
            Device groupDevice = GroupDevices.createGroupDevice(group);
            DeviceDao.getInstance().updateDevice(groupDevice);
            DeviceStatusDao.getInstance().insertIfAbsent(groupDevice);
        }
    }

    public ContentValues toContentValues(DeviceGroup deviceGroup) {
        ContentValues values = toCommonValues(deviceGroup);
        // familyId is added only when non-empty, so an empty value leaves the key out of the
        // written values.
        if (!TextUtils.isEmpty(deviceGroup.getFamilyId())) {
            values.put("familyId", deviceGroup.getFamilyId());
        }
        values.put("groupId", deviceGroup.getGroupId());
        values.put("groupName", deviceGroup.getGroupName());
        values.put("userId", deviceGroup.getUserId());
        values.put("roomId", deviceGroup.getRoomId());
        values.put("groupNo", deviceGroup.getGroupNo());
        values.put("pic", deviceGroup.getPic());
        values.put("groupType", deviceGroup.getGroupType());
        values.put("sequence", deviceGroup.getSequence());
        return values;
    }

    /**
     * Reverse of toContentValues; the cursor must already be positioned on a row.
     */
    public DeviceGroup toDeviceGroup(Cursor cursor) {
        DeviceGroup deviceGroup = new DeviceGroup();
        fillCommonFields(cursor, deviceGroup);
        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        String pic = cursor.getString(cursor.getColumnIndex("pic"));
        int groupNo = cursor.getInt(cursor.getColumnIndex("groupNo"));
        int groupType = cursor.getInt(cursor.getColumnIndex("groupType"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));

        deviceGroup.setGroupId(groupId);
        deviceGroup.setGroupName(groupName);
        deviceGroup.setUserId(userId);
        deviceGroup.setFamilyId(familyId);
        deviceGroup.setRoomId(roomId);
        deviceGroup.setPic(pic);
        deviceGroup.setGroupNo(groupNo);
        deviceGroup.setGroupType(groupType);
        deviceGroup.setSequence(sequence);
        return deviceGroup;
    }
}
