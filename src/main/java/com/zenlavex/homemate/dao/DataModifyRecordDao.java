/*
 * Keeps a local log of data modification records in the "dataModifyRecord" table, each identified
 * by itemUniqueId plus item and carrying a modifiedRecord counter. Multi-row writes take
 * HomemateDatabaseHelper.TRANSACTION_LOCK and wrap their work in beginTransaction,
 * setTransactionSuccessful and endTransaction. Other holders of that lock therefore cannot
 * interleave with them, and a failure before setTransactionSuccessful leaves the batch
 * uncommitted. The upsert methods first run a SELECT on itemUniqueId and item, then update the
 * found row in place or insert a full new one. Write failures are mostly logged through Logger2
 * rather than thrown.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据操作记录Dao
 */
public class DataModifyRecordDao extends BaseDao {

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((DataModifyRecord) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toDataModifyRecord(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        saveRecord((DataModifyRecord) bo);
    }

    /**
     * Unlike the singleton DAOs, this one is built with new; every instance works on the same
     * table.
     */
    public DataModifyRecordDao() {
        tableName = "dataModifyRecord";
    }

    public List<DataModifyRecord> getByDataType(String dataType) {
        String where = String.format(" %s = ? ", "dataType");
        return super.queryList(where,new String[]{dataType}, true);
    }

    public void deleteByItemUniqueIds(List<String> itemUniqueIds) {
        String where = String.format(" %s = ? ", "itemUniqueId");
        // The lock plus transaction make the whole batch commit at once. A null list throws from
        // the loop; finally still ends the transaction without success, so nothing is committed.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                for (String string : itemUniqueIds) {
                    String[] whereArg = new String[]{string};
                    // A failing delete is logged and skipped, and the other ids are still deleted
                    // and committed.
                    try {
                        getDatabase().delete(tableName, where, whereArg);
                    } catch (Exception e) {
                        Logger2.getCommLogger().logException(e);
                    }
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }

    public void deleteBeforeModifiedRecord(String itemUniqueId, int modifyRecord) {
        // Deletes the item's rows whose modifiedRecord is strictly less than modifyRecord. Rows
        // equal to it are kept.
        String where = String.format(" %s = ? AND %s < ?", "itemUniqueId", "modifiedRecord");
        // Example: with modifyRecord 5, an item's rows at 3 and 4 are removed and its row at 5
        // stays. The int is bound as the string "5".
        deleteRows(where, new String[]{itemUniqueId, modifyRecord + ""});
    }
    public void deleteByItemUniqueId(String itemUniqueId) {
        String where = String.format(" %s = ? ", "itemUniqueId");
        String[] whereArgs = new String[]{itemUniqueId};
        deleteRows(where, whereArgs);
    }

    /**
     * Removes every record of the given uid across all items.
     */
    public void deleteByUid(String uid) {
        String where = String.format(" %s = ? ", "uid");
        String[] whereArgs = new String[]{uid};
        deleteRows(where, whereArgs);
    }

    /**
     * Narrower than deleteByItemUniqueId: only the row for this one item of the entry is removed.
     */
    public void deleteByItem(String itemUniqueId, String item) {
        String where = String.format(" %s = ? AND %s = ?", "itemUniqueId", "item");
        deleteRows(where, new String[]{itemUniqueId, item});
    }

    /**
     * A null or empty map does nothing. Each entry sets modifiedRecord on every row of that
     * itemUniqueId, whatever its item.
     */
    public void updateModifiedRecords(Map<String, Integer> modifiedRecordList) {
        if(CollectionUtils.isNotEmpty(modifiedRecordList)){
            String where;
            String[] whereArgs;
            ContentValues contentValues;
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction();
                    Set<Map.Entry<String, Integer>> entrySet = modifiedRecordList.entrySet();
                    for (Map.Entry<String, Integer> entry : entrySet) {
                        String itemUniqueId = entry.getKey();
                        // A null map value fails unboxing here. Like any other exception, it jumps
                        // to the catch, skips setTransactionSuccessful and rolls back the updates
                        // already made in this batch.
                        int modifiedRecord = entry.getValue();
                        where = String.format(" %s = ? ", "itemUniqueId");
                        whereArgs = new String[]{itemUniqueId};
                        contentValues = new ContentValues();
                        contentValues.put("modifiedRecord", modifiedRecord);
                        DataModifyRecordDao.this.updateValues(contentValues, where, whereArgs);
                    }
                    setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.getCommLogger().logException(e);
                } finally {
                    endTransaction();
                }
            }
        }
    }

    /**
     * Single update without the lock or a transaction; like the batch version, it touches all rows
     * of the itemUniqueId.
     */
    public void updateModifiedRecord(String itemUniqueId, int modifiedRecord) {
        String where = String.format(" %s = ? ", "itemUniqueId");
        String[] whereArgs = new String[]{itemUniqueId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("modifiedRecord", modifiedRecord);
        updateValues(contentValues, where, whereArgs);
    }

    @Override
    public long saveAll(List list, String... ignoredFields) {

        return super.saveAll(list,ignoredFields);
    }
    /**
     * Always inserts and never checks for an existing row with the same itemUniqueId and item. The
     * lock is held but no transaction is opened, and a failure is only logged.
     */
    public void saveRecord(DataModifyRecord dataModifyRecord) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues contentValues = toContentValues(dataModifyRecord);
                getDatabase().insert(tableName, null, contentValues);
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            }
        }
    }

    @SuppressWarnings("Duplicates")
    public void saveOrUpdateRecords(List<DataModifyRecord> dataModifyRecords){
        if(CollectionUtils.isEmpty(dataModifyRecords)){
            return;
        }
        String where = String.format(" %s = ? AND %s = ? ", "itemUniqueId", "item");
        // Only the value column is selected; the code uses just whether a first row exists.
        String sql = String.format("SELECT %s FROM %s WHERE %s ", "value", tableName, where);
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                for (DataModifyRecord dataModifyRecord : dataModifyRecords) {
                    // The same args serve the SELECT and the later update, so the update hits
                    // exactly the rows the SELECT found.
                    final String[] args = {dataModifyRecord.getItemUniqueId(), dataModifyRecord.getItem()};
                    // This inner try has no catch. An exception still closes the cursor, then
                    // reaches the outer catch, and the whole batch rolls back.
                    try {
                        cursor = getDatabase().rawQuery(sql, args);
                        // 存在就更新不存在就保存
                        if (hasFirst(cursor)) {
                            // The update leaves itemUniqueId, item and modifiedRecord alone, so an
                            // existing row keeps its counter. userId is written only when the new
                            // value is non-empty, so an empty userId never clears a stored one.
                            ContentValues values = new ContentValues();
                            values.put("modifyType", dataModifyRecord.getModifyType());
                            values.put("value", dataModifyRecord.getValue());
                            values.put("param", dataModifyRecord.getParam());
                            values.put("dataType", dataModifyRecord.getDataType());
                            values.put("uid", dataModifyRecord.getUid());
                            values.put("familyId", dataModifyRecord.getFamilyId());
                            if (!TextUtils.isEmpty(dataModifyRecord.getUserId()))
                                values.put("userId", dataModifyRecord.getUserId());
                            values.put("deviceId", dataModifyRecord.getDeviceId());
                            getDatabase().update(tableName, values, where, args);
                        } else {
                            // A new row gets every column, including the record's modifiedRecord.
                            ContentValues contentValues = toContentValues(dataModifyRecord);
                            getDatabase().insert(tableName, null, contentValues);
                        }
                    } finally {
                        closeCursor(cursor);
                    }
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
    }

    @SuppressWarnings("Duplicates")
    public void saveOrUpdateRecord(DataModifyRecord dataModifyRecord) {
        Cursor cursor = null;
        String where = String.format(" %s = ? AND %s = ? ", "itemUniqueId", "item");
        String sql = String.format("SELECT %s FROM %s WHERE %s ", "value", tableName, where);
        String[] args = {dataModifyRecord.getItemUniqueId(), dataModifyRecord.getItem()};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                cursor = getDatabase().rawQuery(sql, args);
                // 存在就更新不存在就保存
                if (hasFirst(cursor)) {
                    ContentValues values = new ContentValues();
                    values.put("modifyType", dataModifyRecord.getModifyType());
                    values.put("value", dataModifyRecord.getValue());
                    values.put("param", dataModifyRecord.getParam());
                    values.put("dataType", dataModifyRecord.getDataType());
                    values.put("uid", dataModifyRecord.getUid());
                    values.put("familyId", dataModifyRecord.getFamilyId());
                    if (!TextUtils.isEmpty(dataModifyRecord.getUserId()))
                        values.put("userId", dataModifyRecord.getUserId());
                    values.put("deviceId", dataModifyRecord.getDeviceId());
                    getDatabase().update(tableName, values, where, args);
                } else {
                    ContentValues contentValues = toContentValues(dataModifyRecord);
                    getDatabase().insert(tableName, null, contentValues);
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            } finally {
                closeCursor(cursor);
                endTransaction();
            }
        }
    }


    /**
     * Does not call toCommonValues; exactly these eleven columns are written.
     */
    public ContentValues toContentValues(DataModifyRecord dataModifyRecord) {

        ContentValues values = new ContentValues();
        values.put("itemUniqueId", dataModifyRecord.getItemUniqueId());
        values.put("modifyType", dataModifyRecord.getModifyType());
        values.put("item", dataModifyRecord.getItem());
        values.put("value", dataModifyRecord.getValue());
        values.put("param", dataModifyRecord.getParam());
        values.put("dataType", dataModifyRecord.getDataType());
        values.put("uid", dataModifyRecord.getUid());
        values.put("familyId", dataModifyRecord.getFamilyId());
        values.put("userId", dataModifyRecord.getUserId());
        values.put("deviceId", dataModifyRecord.getDeviceId());
        values.put("modifiedRecord", dataModifyRecord.getModifiedRecord());
        return values;
    }

    /**
     * Columns are read by name through the base class's getString and getInt helpers.
     */
    public DataModifyRecord toDataModifyRecord(Cursor cursor) {
        DataModifyRecord dataModifyRecord = new DataModifyRecord();
        dataModifyRecord.setItemUniqueId(getString(cursor, "itemUniqueId"));
        dataModifyRecord.setModifyType(getInt(cursor, "modifyType"));
        dataModifyRecord.setItem(getString(cursor, "item"));
        dataModifyRecord.setValue(getString(cursor, "value"));
        dataModifyRecord.setParam(getString(cursor, "param"));
        dataModifyRecord.setDataType(getString(cursor, "dataType"));
        dataModifyRecord.setUid(getString(cursor, "uid"));
        dataModifyRecord.setFamilyId(getString(cursor, "familyId"));
        dataModifyRecord.setUserId(getString(cursor, "userId"));
        dataModifyRecord.setDeviceId(getString(cursor, "deviceId"));
        dataModifyRecord.setModifiedRecord(getInt(cursor, "modifiedRecord"));
        return dataModifyRecord;
    }
}
