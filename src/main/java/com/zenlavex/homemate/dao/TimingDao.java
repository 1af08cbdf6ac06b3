/*
 * Stores and queries timing rows for a uid. Most queries are ordered by hour, minute and second,
 * and many filter on a timingType code, with "0" used for normal timings. findByUidAndDevice picks
 * which query to run from the device's kind. For E1 devices it gathers the normal timings of every
 * device that shares the same extAddr and re-sorts them in memory. readTiming and timingToValues
 * convert between cursor rows, Timing objects and ContentValues, and BaseDao reaches them through
 * the overrides at the end.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 定时
 *
 */

public class TimingDao extends BaseDao {
    public TimingDao() {
        tableName = "timing";
    }

    /**
     * Returns only the uid's timings that belong to no group (timingGroupId IS NULL) and have
     * timingType 0.
     */
    public List<Timing> findByUid(String uid) {
        String where = String.format("%s=? and %s is null and %s=?  " + "order by hour,minute,second", "uid", "timingGroupId", "timingType");
        return queryList(where, new String[]{uid, "0"});
    }

    public List<Timing> findByUidAndDevice(String uid, final String deviceId) {
        // The device kind decides the query. E1 devices merge the timings of their extAddr
        // siblings, type-six devices read timingType "6", and every other device reads timingType
        // "0".
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (DeviceTypeHelper.isE1Device(device)){
            // Collect the timings of every device sharing this extAddr, ordered by time of day
            List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddr(uid, device.getExtAddr(), new boolean[]{true});
            List<Timing> timingList = new ArrayList<>();
            if (devices != null) {
                for (Device device1 : devices) {
                    // Each per-device list comes back already time-ordered, but appending them one
                    // after another breaks the overall order, so the merged list is sorted again
                    // below.
                    timingList.addAll(findNormalByDevice(uid, device1.getDeviceId()));
                }
            }
            // Collections.sort is stable. Timings with the same hour and minute therefore keep
            // their device order, and within one device they keep the query's seconds order.
            Collections.sort(timingList, new Comparator() {
                /**
                 * Compares its two arguments for order.  Returns a negative integer,
                 * zero, or a positive integer as the first argument is less than, equal
                 * to, or greater than the second.<p>
                 *
                 * The implementor must ensure that {@link Integer#signum
                 * signum}{@code (compare(x, y)) == -signum(compare(y, x))} for
                 * all {@code x} and {@code y}.  (This implies that {@code
                 * compare(x, y)} must throw an exception if and only if {@code
                 * compare(y, x)} throws an exception.)<p>
                 *
                 * The implementor must also ensure that the relation is transitive:
                 * {@code ((compare(x, y)>0) && (compare(y, z)>0))} implies
                 * {@code compare(x, z)>0}.<p>
                 *
                 * Finally, the implementor must ensure that {@code compare(x,
                 * y)==0} implies that {@code signum(compare(x,
                 * z))==signum(compare(y, z))} for all {@code z}.
                 *
                 * @param o1 the first object to be compared.
                 * @param o2 the second object to be compared.
                 * @return a negative integer, zero, or a positive integer as the
                 * first argument is less than, equal to, or greater than the
                 * second.
                 * @throws NullPointerException if an argument is null and this
                 *                              comparator does not permit null arguments
                 * @throws ClassCastException   if the arguments' types prevent them from
                 *                              being compared by this comparator.
                 * @see Comparable
                 */
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTime((Timing) o1, (Timing) o2);
                }

                // Compares minutes since midnight and ignores seconds. For example, 7:30 gives 450
                // and 8:05 gives 485, so the 7:30 timing sorts first, while 7:30:10 and 7:30:50
                // compare equal.
                public int compareByTime(Timing macroing1, Timing macroing2) {
                    long value1 = macroing1.getHour() * 60 + macroing1.getMinute();
                    long value2 = macroing2.getHour() * 60 + macroing2.getMinute();
                    if (value1 > value2) {
                        return 1;
                    } else if (value1 == value2) {
                        return 0;
                    }
                    return -1;
                }
            });
            return timingList;
        } else if (DeviceTypeHelper.isTimingTypeSixDevice(device)){
            // For this device class only rows with timingType "6" are returned, so its normal-type
            // rows are not included.
            return findByDeviceAndType(uid, deviceId, "6");
        }else {
            return findNormalByDevice(uid, deviceId);
        }
    }

    public List<Timing> findNormalByDevice(String uid, String deviceId) {
        return findByDeviceAndType(uid, deviceId, "0");
    }

    /**
     * Shared query for the device lookups. It matches uid, deviceId and the timingType code
     * exactly, with the code passed as text.
     */
    public List<Timing> findByDeviceAndType(String uid, String deviceId, String timingType) {
        String where = String.format("%s=? and %s=? and %s=? order by hour,minute,second", "uid",
                "deviceId", "timingType");
        return queryList(where, new String[]{uid, deviceId, timingType});
    }

    public List<Timing> findByGroupId(String uid, String timingGroupId) {
        // Returns every member of a group in display order (showIndex ascending), whatever its
        // timingType.
        String where = String.format("%s=? and %s=? order by showIndex asc", "uid", "timingGroupId");
        return queryList(where, new String[]{uid, timingGroupId});
    }

    public Timing findByTimingId(String uid, String timingId) {
        String where = String.format("%s=? and %s=? order by hour,minute,second", "uid", "timingId");
        return (Timing) queryFirst(where, new String[]{uid, timingId});
    }

    /**
     * 根据uid获取所有设防、撤防、解除设防的定时
     */
    public List<Timing> findSecurityByUid(String uid) {
        // Security timings are found by their command text alone, across all devices and timing
        // types of the uid.
        String where = String.format("%s=? and %s in ('inside security','outside security','cancel security') order by hour,minute," +
                        "second", "uid", "command");
        return queryList(where, new String[]{uid});
    }

    public List<Timing> findPausedSecurityByUid(String uid) {
        // Same three security commands as findSecurityByUid, limited to rows whose isPause is 1.
        String where = String.format("%s=? and %s in ('inside security','outside security','cancel security') and %s=? order by hour," +
                        "minute,second", "uid", "command", "isPause");
        return queryList(where, new String[]{uid, "1"});
    }

    /**
     * The timing with this id, of any type; null when none is stored.
     */
    public Timing getTiming(String timingId) {
        return (Timing) queryFirst(String.format("%s=? ", "timingId"), new String[]{timingId});
    }

    public Timing findByIdAndNormalType(String timingId) {
        // Matches the id only when the row has timingType 0, so a timing of any other type is not
        // found here even though getTiming would return it.
        String where = String.format("%s=? and %s=? order by hour,minute,second", "timingId",
                "timingType");
        return (Timing) queryFirst(where, new String[]{timingId, "0"});
    }

    public List<Timing> findPausedByDevice(String uid, String deviceId) {
        // Paused rows of one device, restricted to timingType "2".
        String where = String.format("%s=? and %s=? and %s=? and %s=?  order by hour,minute," +
                "second", "uid", "deviceId", "timingType", "isPause");
        return queryList(where, new String[]{uid, deviceId, "2", "1"});
    }

    public Timing findExisting(String uid, String deviceId, String resourceId, int typeId, int
            isHD, int week, int hour, int minute) {
        // Looks for a timing that matches on all eight columns. There is no ORDER BY, so if
        // several rows match, the first one the database returns is used.
        String where = String.format("%s=? and %s=? and %s=? and %s=? and %s=? and %s=? and %s=? " +
                "and %s=? ", "uid", "deviceId", "resourceId", "typeId", "isHD", "week", "hour", "minute");
        // Integer filters are bound as decimal text. For example, hour 7 becomes "7".
        String[] values = new String[]{uid, deviceId, resourceId, typeId + "", isHD + "", week + "", hour + "", minute + ""};
        return (Timing) queryFirst(where, values);
    }

    public void insert(Timing timing) {
        // Inserting goes through replace2 rather than upsert, unlike updateTiming.
        replace2(timing);
    }

    public void deleteByTimingId(String timingId) {
        String where = String.format("%s= ?", "timingId");
        // Concatenating with "" turns a null id into the text "null". The delete then matches only
        // rows storing that text, not rows whose timingId is NULL.
        deleteWhere(where, new String[]{timingId + ""});
    }

    public void deleteByGroupId(String timingGroupId) {
        String where = String.format("%s= ?", "timingGroupId");
        deleteWhere(where, new String[]{timingGroupId + ""});
    }

    /**
     * 获取所有情景定时
     */
    public List<Timing> findSceneByDevice(String uid, String deviceId) {
        // Matches only timings whose command is exactly "scene control".
        String where = String.format("%s=? and %s=? and %s=?  order by hour,minute,second", "uid",
                "deviceId", "command");
        return queryList(where, new String[]{uid, deviceId, "scene control"});
    }

    public void updateTiming(Timing timing) {
        String where = String.format("%s=?", "timingId");
        // Saves keyed by timingId alone. BaseDao's saveBo reaches this method through the override
        // below.
        upsert(timing, where, new String[]{timing.getTimingId()});
    }

    public ContentValues timingToValues(Timing timing) {
        // Begins with the common columns from the base class, then adds every timing column that
        // readTiming reads back.
        ContentValues values = toCommonValues(timing);
        values.put("timingId", timing.getTimingId());
        values.put("uid", timing.getUid());
        values.put("name", timing.getName());
        values.put("deviceId", timing.getDeviceId());
        values.put("timingGroupId", timing.getTimingGroupId());
        values.put("showIndex", timing.getShowIndex());
        values.put("command", timing.getCommand());
        values.put("value1", timing.getValue1());
        values.put("value2", timing.getValue2());
        values.put("value3", timing.getValue3());
        values.put("value4", timing.getValue4());
        values.put("isPause", timing.getIsPause());
        values.put("hour", timing.getHour());
        values.put("minute", timing.getMinute());
        values.put("second", timing.getSecond());
        values.put("week", timing.getWeek());
        values.put("freq", timing.getFreq());
        values.put("pluseNum", timing.getPluseNum());
        values.put("pluseData", timing.getPluseData());
        values.put("timingType", timing.getTimingType());
        values.put("resourceId", timing.getResourceId());
        values.put("typeId", timing.getTypeId());
        values.put("isHD", timing.getIsHD());
        values.put("themeId", timing.getThemeId());
        return values;
    }

    /**
     * Reads each column by name, so the lookups do not depend on column order. Timestamps are
     * stored as longs and turned into formatted strings below.
     */
    public Timing readTiming(Cursor cursor) {
        Timing timing = new Timing();
        String timingId = cursor.getString(cursor.getColumnIndex("timingId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String timingGroupId = cursor.getString(cursor.getColumnIndex("timingGroupId"));
        int showIndex = cursor.getInt(cursor.getColumnIndex("showIndex"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int hour = cursor.getInt(cursor.getColumnIndex("hour"));
        int minute = cursor.getInt(cursor.getColumnIndex("minute"));
        int second = cursor.getInt(cursor.getColumnIndex("second"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        int timingType = cursor.getInt(cursor.getColumnIndex("timingType"));
        String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
        int typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
        int isHD = cursor.getInt(cursor.getColumnIndex("isHD"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));

        // The common columns are read directly here, with no shared fill helper.
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

        timing.setTimingId(timingId);
        timing.setName(name);
        timing.setUid(uid);
        timing.setDeviceId(deviceId);
        timing.setTimingGroupId(timingGroupId);
        timing.setShowIndex(showIndex);
        timing.setCommand(command);
        timing.setValue1(value1);
        timing.setValue2(value2);
        timing.setValue3(value3);
        timing.setValue4(value4);
        timing.setIsPause(isPause);
        timing.setHour(hour);
        timing.setMinute(minute);
        timing.setSecond(second);
        timing.setWeek(week);
        timing.setFreq(freq);
        timing.setPluseNum(pluseNum);
        timing.setPluseData(pluseData);
        timing.setTimingType(timingType);
        timing.setResourceId(resourceId);
        timing.setTypeId(typeId);
        timing.setIsHD(isHD);

        // createTime and updateTime become strings through DateUtil.formatDateTime, so the Timing
        // object holds formatted times, not the stored numbers.
        timing.setCreateTime(DateUtil.formatDateTime(createTime));
        timing.setDelFlag(delFlag);
        timing.setUpdateTime(DateUtil.formatDateTime(updateTime));
        timing.setUserName(userName);
        timing.setThemeId(themeId);
        return timing;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readTiming(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        updateTiming((Timing) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo t) {
        return timingToValues((Timing) t);
    }
}
