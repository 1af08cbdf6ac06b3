/*
 * Stores and queries per-device status records in the statusRecord table through the shared
 * INSTANCE, with BaseDao helpers running the SQL. Writes go through saveBo, which upserts by
 * messageId using toContentValues, and reads come back through fromCursor, so those two must agree
 * on the column list. Several readers group records into a LinkedHashMap keyed by
 * formatRelativeDate of each record's time, and others find the lowest or highest sequence, or
 * gaps in it, for one device. Some paths hide rows by setting delFlag to 1 instead of deleting
 * them, and every method here that reads or sets delFlag holds
 * HomemateDatabaseHelper.TRANSACTION_LOCK.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class StatusRecordDao extends BaseDao {

    /**
     * Value a caller passes to getSequenceBound to get the smallest sequence; any other value
     * gives the largest.
     */
    private static final int KIND_FIRST = 1;
    private static final int KIND_SECOND = 2;
    /**
     * Created eagerly when the class loads; the private constructor means getInstance is the only
     * way to reach it.
     */
    private static StatusRecordDao INSTANCE = new StatusRecordDao();

    private StatusRecordDao() {
        // The raw SQL in getLatestCreateTime, softDeleteOlderRecords and softDeleteByDeviceId
        // names its table through this field.
        this.tableName = "statusRecord";
    }

    public static StatusRecordDao getInstance() {
        return INSTANCE;
    }

    /**
     * Despite the delete in its name, this removes from the caller's own list every record whose
     * messageId already has a row, then saves only the remaining new ones. It returns whatever
     * saveAll reports. For example, a list of three records where one messageId is already stored
     * ends up holding two, and only those two are saved.
     */
    public long deleteByMessageIds(List<StatusRecord> statusRecordList) {
        String where = String.format("%s= ? ", "messageId");
        Iterator<StatusRecord> it = statusRecordList.iterator();
        while (it.hasNext()) {
            StatusRecord statusRecord = it.next();
            String[] values = {statusRecord.getMessageId()};
            boolean exists = super.exists(where, values);
            if (exists) {
                // Removing through the iterator is what lets the list shrink while it is being
                // walked; calling remove on the list here would throw a
                // ConcurrentModificationException.
                it.remove();
            }
        }
        return super.saveAll(statusRecordList);
    }

    public LinkedHashMap<String, List<StatusRecord>> getRecordsByDay(String familyId, String deviceId) {
        // A type of 0 means no filter on the type column.
        return queryRecordsByDay(familyId, deviceId, 0);
    }

    public LinkedHashMap<String, List<StatusRecord>> queryRecordsByDay(String familyId, String deviceId, int type) {
        LinkedHashMap<String, List<StatusRecord>> recordMaps = new LinkedHashMap<String, List<StatusRecord>>();
        // An empty family or device id returns an empty map without querying.
        if (StringUtil.isEmpty(familyId) || StringUtil.isEmpty(deviceId)) {
            return recordMaps;
        }
        String selectSql;
        String[] selectArgs;
        // Type 0 leaves the type column out of the query; any other value must match it exactly.
        if (type == 0) {
            selectSql = String.format("%s=? and %s=? order by sequence desc", "familyId", "deviceId");
            selectArgs = new String[]{familyId, deviceId};
        } else {
            selectSql = String.format("%s=? and %s=? and %s=? order by sequence desc", "familyId", "deviceId", "type");
            selectArgs = new String[]{familyId, deviceId, type + ""};
        }

        Logger2.getDaoLogger().logDebug("selectSql:" + selectSql);
        List<BaseBo> list = super.queryList(selectSql, selectArgs);
        if (list != null) {
            for (BaseBo baseBo : list) {
                if (baseBo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) baseBo;
                    String dateTime = formatRelativeDate(statusRecord.getTime());
                    // Rows come back in descending sequence order and the LinkedHashMap keeps
                    // insertion order, so each day group, and each list inside it, stays
                    // newest-sequence first.
                    if (recordMaps.containsKey(dateTime)) {
                        List<StatusRecord> messages = recordMaps.get(dateTime);
                        messages.add(statusRecord);
                    } else {
                        List<StatusRecord> statusRecords = new ArrayList<StatusRecord>();
                        statusRecords.add(statusRecord);
                        recordMaps.put(dateTime, statusRecords);
                    }
                }
            }
        }
        return recordMaps;
    }

    public LinkedHashMap<String, List<StatusRecord>> queryDeviceRecordsByDay(
            String familyId, Device device, int limit, int type) {
        LinkedHashMap<String, List<StatusRecord>> recordMaps = new LinkedHashMap<>();
        if (StringUtil.isEmpty(familyId) || device == null) {
            return recordMaps;
        }
        // The device's creation time is a lower bound, so rows for this device id that are older
        // than the device itself are left out.
        final long createTime = DeviceUtils.getDeviceCreateTime(device);
        String selectSql;
        String[] selectArgs;
        if (type == 0) {
            // createTime is written into the SQL text, while familyId, deviceId and type stay
            // bound arguments. Sorting is by time first and by sequence only to break ties.
            selectSql = String.format("%s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC", "familyId", "deviceId", "createTime", createTime);
            // A limit of 0 or less means no LIMIT clause, so every matching row is returned.
            if (limit > 0) {
                selectSql = String.format("%s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC LIMIT %d OFFSET 0", "familyId", "deviceId", "createTime", createTime, limit);
            }
            selectArgs = new String[]{familyId, device.getDeviceId()};
        } else {
            selectSql = String.format("%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC", "familyId", "deviceId", "type", "createTime", createTime);
            if (limit > 0) {
                selectSql = String.format("%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC LIMIT %d OFFSET 0", "familyId", "deviceId", "type", "createTime", createTime, limit);
            }
            selectArgs = new String[]{familyId, device.getDeviceId(), type + ""};
        }

        List<BaseBo> list = super.queryList(selectSql, selectArgs);
        if (list != null) {
            for (BaseBo baseBo : list) {
                if (baseBo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) baseBo;
                    Logger2.getDaoLogger().logDebug("statusRecord:" + statusRecord);
                    String dateTime = formatRelativeDate(statusRecord.getTime());
                    if (recordMaps.containsKey(dateTime)) {
                        List<StatusRecord> messages = recordMaps.get(dateTime);
                        messages.add(statusRecord);
                    } else {
                        List<StatusRecord> statusRecords = new ArrayList<StatusRecord>();
                        statusRecords.add(statusRecord);
                        recordMaps.put(dateTime, statusRecords);
                    }
                }
            }
        }
        return recordMaps;
    }

    /**
     * 按照createTime过滤
     *
     * @param familyId 家庭id
     * @param device   设备
     * @param current  得到createTime大于current的未读数据
     */
    public List<StatusRecord> queryRecordsSince(String familyId, Device device, long current) {
        List<StatusRecord> recordList = new ArrayList<>();
        if (StringUtil.isEmpty(familyId) || device == null) {
            return recordList;
        }
        final long createTime = DeviceUtils.getDeviceCreateTime(device);
        // The cutoff is never earlier than the device's creation time. For example, with
        // createTime 1000 and current 500, only rows with createTime above 1000 are returned.
        current = Math.max(createTime, current);
        // Only rows with readType 0 are returned, newest createTime first. The list comes straight
        // from queryList without further checks.
        String selectSql = String.format("%s=? and %s=? and %s > ? and %s=? order by createTime desc",
                "familyId", "deviceId", "createTime", "readType");
        String[] selectArgs = new String[]{familyId, device.getDeviceId(), current + "", "0"};
        recordList = super.queryList(selectSql, selectArgs);
        return recordList;
    }

    public void markAsRead(String messageId, int readType) {
        // Every row with this messageId gets the new readType; no other column changes.
        String where = String.format("%s= ? ", "messageId");
        String[] values = {messageId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("readType", readType);
        super.updateValues(contentValues, where, values);
    }

    public int getLatestCreateTime(String deviceId) {
        // Returns 0 for an empty device id without querying.
        if (TextUtils.isEmpty(deviceId)) {
            return 0;
        }
        // Only rows with delFlag 0 count toward the maximum. The result is read with getInt, so
        // the value is returned as an int.
        String sql = String.format("SELECT MAX(%s) FROM %s WHERE %s = ? AND %s = %d "
                , "createTime", tableName, "deviceId", "delFlag", 0);
        Cursor cursor = null;
        try {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                cursor = getDatabase().rawQuery(sql, new String[]{deviceId});
                // If there is no row or the query throws, the method falls through to return 0;
                // the finally block closes the cursor on every path.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * 找到指定设备最后一条数据
     */
    public StatusRecord findLastRecord(String familyId, Device device) {
        if (device == null) {
            Logger2.getCommLogger().logError("device is null");
            return null;
        }
        // The row with the highest sequence among those created at or after the device's creation
        // time. Unlike findLastRecordOfType, the bound here comes from
        // DeviceUtils.getDeviceCreateTime.
        String orderSql = String.format("%s=? and %s=? and %s >= ? order by sequence desc", "familyId", "deviceId", "createTime");
        String[] orderArgs = new String[]{familyId, device.getDeviceId(), DeviceUtils.getDeviceCreateTime(device) + ""};
        return (StatusRecord) super.queryFirst(orderSql, orderArgs);
    }

    /**
     * 找到指定设备最后一条数据
     */
    public StatusRecord findLastRecordForDevice(String familyId, Device device) {
        // Type 0 searches across all types.
        return findLastRecordOfType(familyId,device,0);
    }
    /**
     * 找到指定设备某种类型的最后一条数据
     */
    public StatusRecord findLastRecordOfType(String familyId, Device device,int type) {
        if (device == null) {
            Logger2.getCommLogger().logError("device is null");
            return null;
        }
        StatusRecord statusRecord = null;
        String orderSql;
        String[] orderArgs;
        // Here the createTime bound is device.getCreateTime() itself, and with type 0 the type
        // column is not filtered.
        if (type == 0) {
            orderSql = String.format("%s=? and %s=? and %s >= ? order by sequence desc", "familyId", "deviceId", "createTime");
            orderArgs = new String[]{familyId, device.getDeviceId(), device.getCreateTime() + ""};
        } else {
            orderSql = String.format("%s=? and %s=? and %s=? and %s >= ? order by sequence desc", "familyId", "deviceId", "type", "createTime");
            orderArgs = new String[]{familyId, device.getDeviceId(),type+"", device.getCreateTime() + ""};
        }
        try {
            // Any exception from the query is logged and turned into a null result, so callers see
            // the same null as when no row matches.
            statusRecord = (StatusRecord) super.queryFirst(orderSql, orderArgs,true);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
            statusRecord = null;
        }
        return statusRecord;
    }

    public StatusRecord findFirstRecord(String familyId, String deviceId) {
        // No createTime or delFlag filter here, so this can return a row older than the device or
        // one already marked deleted.
        String orderSql = String.format("%s=? and %s=? order by sequence asc", "familyId", "deviceId");
        String[] orderArgs = new String[]{familyId, deviceId};
        return (StatusRecord) super.queryFirst(orderSql, orderArgs);
    }

    /**
     * 查询sequence的极值
     *
     * @param sequenceBound 查询第一条或最后一条sequence的标志
     * @param deviceId      需要查询的设备id
     */
    public int getSequenceBound(int sequenceBound, String deviceId) {
        String where = String.format("%s=? and %s=? ", "deviceId", "delFlag");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Both branches look only at rows with delFlag 0. Every value other than KIND_FIRST
            // takes the queryMaxValue branch.
            if (sequenceBound == KIND_FIRST) {
                return queryMinValue("sequence", where, new String[]{deviceId, String.valueOf(0)});
            } else {
                return queryMaxValue("sequence", where, new String[]{deviceId, String.valueOf(0)});
            }
        }
    }

    /**
     * 查询指定设备最早一段数据的前一条记录数据
     */
    public int getSequenceBeforeGapOfType(String familyId, String deviceId,int type) {
        // Looks for the highest sequence s among this device's rows where s - 1 is missing from
        // the table and greater than 0, so s is the first row after the most recent gap. For
        // example, with sequences 1, 2, 5, 6, 9, both 5 and 9 qualify (4 and 8 are missing), and
        // descending order with LIMIT 1 returns 9.
        String columns = "sequence";
        String selection;
        String[] selectionArgs;
        if (type == 0) {
            selection = String.format("sequence - 1 not in (%s) and sequence - 1 < (%s)" +
                            " and sequence - 1 > 0 and %s =? and %s =? order by %s desc LIMIT 1",
                    "select sequence from statusRecord where familyId = ? and deviceId = ?",
                    "select max(sequence) from statusRecord where familyId = ? and deviceId = ?",
                    "familyId", "deviceId", "sequence");
            // The arguments follow the placeholders in order: the first subquery, then the max
            // subquery, then the outer familyId and deviceId.
            selectionArgs = new String[]{familyId, deviceId, familyId, deviceId, familyId, deviceId};
        } else {
            // For a nonzero type, the type value is written directly into both subqueries and is
            // also bound for the outer filter. That gives seven arguments, with the type last.
            selection = String.format("sequence - 1 not in (%s) and sequence - 1 < (%s)" +
                            " and sequence - 1 > 0 and %s =? and %s =? and %s =? order by %s desc LIMIT 1",
                    "select sequence from statusRecord where familyId = ? and deviceId = ? and type = " + type + " ",
                    "select max(sequence) from statusRecord where familyId = ? and deviceId = ? and type = " + type + " ",
                    "familyId", "deviceId", "type", "sequence");
            selectionArgs = new String[]{familyId, deviceId, familyId, deviceId, familyId, deviceId, type + ""};
        }
        String sequence = super.queryString(columns, selection, selectionArgs);
        // If no row is found or the value is not numeric, the result is 0.
        if (sequence != null) {
            try {
                return Integer.parseInt(sequence);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }
    public int getSequenceBeforeGap(String familyId, String deviceId) {
        return getSequenceBeforeGapOfType(familyId,deviceId,0);
    }

    /**
     * 删除指定设备的数据
     */
    public void deleteByFamilyAndDevice(String familyId, String deviceId) {
        if (StringUtil.isEmpty(familyId) || StringUtil.isEmpty(deviceId)) {
            return;
        }
        // Rows are removed outright, whatever their delFlag.
        String where = String.format("%s=? and %s=?", "familyId", "deviceId");
        String[] values = {familyId, deviceId};
        super.deleteWhere(where, values);
    }
    /**
     * 删除sequence最大的一条以外的数据，并将剩余数据标记为已删除
     */
    public void softDeleteOlderRecords(String familyId, String deviceId) {
        if (StringUtil.isEmpty(familyId) || StringUtil.isEmpty(deviceId)) {
            return;
        }

        // Both statements run in one transaction under the shared lock. setTransactionSuccessful
        // is reached only if the delete and the update both finish without throwing; otherwise the
        // exception is logged and the transaction is ended without it.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                // Removes every row below the device's highest sequence. For example, with
                // sequences 3, 4 and 7, rows 3 and 4 are deleted and row 7 stays, which the next
                // update then flags as deleted.
                final String whereClause = String.format("%s = ? and %s = ? and %s < (%s)",
                        "familyId", "deviceId", "sequence",
                        String.format("select max (%s) from %s where %s = ? and %s = ?",
                                "sequence", tableName, "familyId", "deviceId"));
                deleteRows(whereClause, new String[]{familyId, deviceId, familyId, deviceId});
                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                getDatabase().update(tableName, contentValues, "familyId= ? and deviceId =?", new String[]{familyId, deviceId});
                setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 查询数据中是否存在相邻的两条数据的sequence >1，即存在删除了的数据
     *
     * @return 若存在，返回第一条sequence更小的那条数据的sequence
     */
    public int findDeletedGapSequence(String familyId, String deviceId) {
        if (StringUtil.isEmpty(familyId) || StringUtil.isEmpty(deviceId)) {
            return -1;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Only rows already flagged with delFlag 1 are scanned, in ascending sequence.
            List<StatusRecord> records = super.queryList(
                    String.format("%s=? and %s=? and %s = ? order by %s asc",
                            "familyId", "deviceId", "delFlag", "sequence")
                    , new String[]{familyId, deviceId, String.valueOf(1)}, true);
            // A return of -1 means empty ids or no flagged rows.
            if (CollectionUtils.isEmpty(records)) {
                return -1;
            }
            if (records.size() > 1) {
                // Example: flagged sequences 4, 5, 8 return 5, because 8 - 5 > 1; sequences 4, 5,
                // 6 have no gap and return 6.
                int deletedGapSequence = -1;
                for (int i = 0; i < records.size() - 1; i++) {
                    StatusRecord current = records.get(i);
                    StatusRecord next = records.get(i + 1);
                    if (next.getSequence() - current.getSequence() > 1) {//如果相邻两条数据的sequence差值>1，存在数据缺陷
                        deletedGapSequence = current.getSequence();
                        return deletedGapSequence;
                    } else if (i == records.size() - 2) {//最后一条数据sequence-倒数第二条数据sequence == 1，即没有缺陷，返回最后一条数据的sequence
                        deletedGapSequence = next.getSequence();
                        return deletedGapSequence;
                    }
                }
            } else {
                // With exactly one flagged row, its own sequence is returned.
                int deletedGapSequence = records.get(0).getSequence();
                return deletedGapSequence;
            }
        }
        return -1;
    }

    /**
     * 将指定设备的数据标记为已删除
     */
    public void softDeleteByDeviceId(String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            return;
        }

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                // Matches on deviceId alone, so rows for this device are flagged in every family.
                // An exception is logged and not passed on.
                getDatabase().update(tableName, contentValues, "deviceId =?", new String[]{deviceId});
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    @Override
    public String formatMonthDay(long time) {
        // time is taken as epoch milliseconds and formatted in the default time zone. The result
        // is a zero-padded two-digit month, a slash, then a two-digit day.
        final String month = new SimpleDateFormat("MM").format(time);
        final String day = new SimpleDateFormat("dd").format(time);
        return month + "/" + day;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        // Anything that is not a StatusRecord is ignored without an error.
        if (baseBo instanceof StatusRecord) {
            StatusRecord statusRecord = (StatusRecord) baseBo;
            // The upsert matches on messageId, so saving the same message again replaces its row
            // instead of adding a second one.
            super.upsert(statusRecord, String.format("%s=? ", "messageId"), new String[]{statusRecord.getMessageId()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // A BaseBo that is not a StatusRecord gets only the common values from toCommonValues.
        ContentValues contentValues = toCommonValues(baseBo);
        if (baseBo instanceof StatusRecord) {
            StatusRecord statusRecord = (StatusRecord) baseBo;
            contentValues.put("messageId", statusRecord.getMessageId());
            contentValues.put("familyId", statusRecord.getFamilyId());
            contentValues.put("userId", statusRecord.getUserId());
            contentValues.put("text", statusRecord.getText());
            contentValues.put("sequence", statusRecord.getSequence());
            contentValues.put("readType", statusRecord.getReadType());
            contentValues.put("time", statusRecord.getTime());
            contentValues.put("deviceId", statusRecord.getDeviceId());
            contentValues.put("value1", statusRecord.getValue1());
            contentValues.put("value2", statusRecord.getValue2());
            contentValues.put("value3", statusRecord.getValue3());
            contentValues.put("value4", statusRecord.getValue4());
            contentValues.put("deviceType", statusRecord.getDeviceType());
            contentValues.put("isPush", statusRecord.getIsPush());
            contentValues.put("type", statusRecord.getType());
            // Any column added here has to be read back in fromCursor as well, or it is lost on
            // the round trip.
            contentValues.put("classifiedSequence", statusRecord.getClassifiedSequence());

        }
        return contentValues;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        // The cursor has to include every column read below; fillCommonFields fills the shared
        // BaseBo fields first.
        StatusRecord statusRecord = new StatusRecord();
        fillCommonFields(cursor, statusRecord);
        String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int isPush = cursor.getInt(cursor.getColumnIndex("isPush"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int clsSequence = cursor.getInt(cursor.getColumnIndex("classifiedSequence"));

        statusRecord.setUserId(userId);
        statusRecord.setFamilyId(familyId);
        statusRecord.setMessageId(messageId);
        statusRecord.setDeviceId(deviceId);
        statusRecord.setSequence(sequence);
        statusRecord.setText(text);
        statusRecord.setReadType(readType);
        statusRecord.setTime(time);
        statusRecord.setValue1(value1);
        statusRecord.setValue2(value2);
        statusRecord.setValue3(value3);
        statusRecord.setValue4(value4);
        statusRecord.setDeviceType(deviceType);
        statusRecord.setIsPush(isPush);
        statusRecord.setType(type);
        statusRecord.setClassifiedSequence(clsSequence);
        return statusRecord;
    }
}
