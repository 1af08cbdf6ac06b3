/*
 * Stores and reads timingGroup rows, each carrying a name, uid, deviceId and isPause flag. Queries
 * filter by device or by group id. Saves go through an upsert keyed on timingGroupId, and inserts
 * go through replace2. groupToValues and readGroup convert between rows and TimingGroup objects,
 * and the overrides at the end connect them to BaseDao's generic load and save paths.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.util.DateUtil;

import java.util.List;

public class TimingGroupDao extends BaseDao {
    public TimingGroupDao() {
        tableName = "timingGroup";
    }

    /**
     * Returns every group of one device. There is no delFlag filter and no ordering.
     */
    public List<TimingGroup> findByUidAndDevice(String uid, String deviceId) {

        String where = String.format("%s=? and %s=? ", "uid", "deviceId");
        return queryList(where, new String[]{uid, deviceId});
    }

    public TimingGroup findById(String timingGroupId) {
        String where = String.format("%s=? ", "timingGroupId");
        return (TimingGroup) queryFirst(where, new String[]{timingGroupId});
    }

    public void insert(TimingGroup timingGroup) {
        replace2(timingGroup);
    }

    /**
     * Removes only the group row. Timings that point at the group are removed separately, by
     * TimingDao.deleteByGroupId.
     */
    public void deleteById(String timingGroupId){
        String where = String.format("%s= ?", "timingGroupId");
        // A null id becomes the text "null", so the delete matches rows storing that text, not
        // rows with a NULL id.
        deleteWhere(where, new String[]{timingGroupId + ""});
    }

    public void updateGroup(TimingGroup group) {
        String where = String.format("%s=? ", "timingGroupId");
        // Keyed on timingGroupId alone.
        upsert(group, where, new String[]{group.getTimingGroupId()});
    }

    public ContentValues groupToValues(TimingGroup group) {
        // Adds the group's own columns on top of the common values.
        ContentValues values = toCommonValues(group);
        values.put("timingGroupId", group.getTimingGroupId());
        values.put("name", group.getName());
        values.put("uid", group.getUid());
        values.put("deviceId", group.getDeviceId());
        values.put("isPause", group.getIsPause());
        return values;
    }

    public TimingGroup readGroup(Cursor cursor) {
        TimingGroup group = new TimingGroup();
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        String timingGroupId = cursor.getString(cursor.getColumnIndex("timingGroupId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));

        group.setTimingGroupId(timingGroupId);
        group.setName(name);
        group.setUid(uid);
        group.setDeviceId(deviceId);
        group.setIsPause(isPause);
        // The stored long timestamps are converted to formatted strings here.
        group.setCreateTime(DateUtil.formatDateTime(createTime));
        group.setDelFlag(delFlag);
        group.setUpdateTime(DateUtil.formatDateTime(updateTime));
        group.setUserName(userName);
        return group;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readGroup(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        updateGroup((TimingGroup) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo t) {
        return groupToValues((TimingGroup) t);
    }
}
