/*
 * Gives each table-specific data class one shared set of insert, update, delete and query
 * operations on tableName. Rows become objects of type T through the subclass's toContentValues,
 * fromCursor and saveBo. Nearly every operation holds the HomemateDatabaseHelper.TRANSACTION_LOCK
 * monitor while it uses the database, so these calls run one at a time with each other and with
 * saveAll's transaction. Most methods that take selectionArgs check them with allNonNull first and
 * do nothing when that check fails. Exceptions are caught and logged through Logger2 rather than
 * thrown, so callers see 0, -1, null or an empty list instead.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> 对应的Bo类型
 *            <p>Description:数据库操作基类
 */
public abstract class BaseDao<T extends BaseBo> extends BaseDao2 {

    /**
     * Set once from ViHomeApplication in the constructor and left for subclasses to use.
     */
    protected Context context;

    public BaseDao() {
        context = ViHomeApplication.getContext();
    }

    /**
     * 保存多个对象
     *
     * @param list 要保存的对象列表
     * @return 最新的更新时间
     */
    public long saveAll(List<T> list, String... uids) {
        // Returns the largest getUpdateTime seen in the list, or 0 when the list is null or empty;
        // for example, update times 5, 9 and 7 return 9.
        long updateTime = 0;
        if (list != null && list.size() > 0) {
            String uid = null;
            // Only the first extra uid is used. When it is given, it overwrites each object's uid
            // before saving, so a whole batch can be stamped with one uid.
            if (uids != null && uids.length > 0) {
                uid = uids[0];
            }
            //开启事务
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction();
                    for (T bo : list) {
                        if (uid != null) {
                            bo.setUid(uid);
                        }
                        // The maximum is taken before each save, so an object whose saveBo throws
                        // still counts toward the returned time.
                        updateTime = Math.max(updateTime, bo.getUpdateTime());
                        saveBo(bo);
                    }
                    // This line is reached only when every saveBo call returns normally. Any
                    // exception skips it and goes through the log to endTransaction, so the batch
                    // ends without being marked successful.
                    setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * 封装数据
     *
     * @param bo
     * @return
     */
    public abstract ContentValues toContentValues(T bo);

    /**
     * Writes the values with SQLite REPLACE. A row that conflicts on a unique or primary key is
     * deleted and the new row inserted, rather than changed in place.
     */
    public void replace2(T bo) {
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                SQLiteDatabase database = getDatabase();
                ContentValues contentValues = toContentValues(bo);
                database.replace(tableName, null, contentValues);
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Makes the same choice as upsert(T, ...) but writes the caller's prebuilt ContentValues
     * instead of toContentValues(bo). Here bo is read only for its delete flag.
     */
    public void upsertWithValues(T bo, ContentValues contentValue, String selection, String[] selectionArgs) {
        if (!allNonNull(selectionArgs))
            return;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            boolean update = false;
            try {
                // selection is appended as it stands to the selectAllWhereSql prefix, without
                // buildWhere, so no ordering is added and the text must fit directly after that
                // prefix.
                cursor = getDatabase().rawQuery(selectAllWhereSql(tableName) + selection, selectionArgs);
                if (cursor.moveToFirst()) {
                    update = true;
                }
                if (update) {
                    // When a row matches and the incoming object has delFlag 1, the matching rows
                    // are removed rather than updated. When nothing matches, the values are
                    // inserted even if delFlag is 1.
                    if (bo.getDelFlag() == 1) {
                        getDatabase().execSQL(deleteFromSql(tableName) + selection, selectionArgs);
                    } else {
                        getDatabase().update(tableName, contentValue, selection, selectionArgs);
                    }
                } else {
                    getDatabase().insert(tableName, null, contentValue);
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * 存在则更新，不存在则插入
     *
     * @param bo            对象
     * @param selection     条件语句
     * @param selectionArgs 条件参数
     */
    public void upsert(T bo, String selection, String[] selectionArgs) {
        // One selection and one args array drive the existence check, the delete and the update,
        // so they must name the same rows in all three steps.
        if (!allNonNull(selectionArgs))
            return;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            boolean update = false;
            try {
                cursor = getDatabase().rawQuery(selectAllWhereSql(tableName) + selection, selectionArgs);
                // Only whether at least one row matches decides the branch. With several matches,
                // the update or delete touches all of them.
                if (cursor.moveToFirst()) {
                    update = true;
                }
                if (update) {
                    // For example, with one matching row, delFlag 1 deletes that row, and delFlag
                    // 0 rewrites it from toContentValues(bo).
                    if (bo.getDelFlag() == 1) {
                        getDatabase().execSQL(deleteFromSql(tableName) + selection, selectionArgs);
                    } else {
                        getDatabase().update(tableName, toContentValues(bo), selection, selectionArgs);
                    }
                } else {
                    // Reached only when the check query found no row.
                    getDatabase().insert(tableName, null, toContentValues(bo));
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Like upsert, for values already built: updates the rows the selection matches, or inserts
     * the values when there is none.
     */
    public void upsert(ContentValues values, String selection, String[] selectionArgs) {
        if (!allNonNull(selectionArgs))
            return;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // update returns the number of rows changed, and only a result of 0 leads to the
                // insert, so no separate existence query is run. Unlike the bo variants, this one
                // never deletes. If update throws, the insert is skipped and the exception logged.
                if (getDatabase().update(tableName, values, selection, selectionArgs) == 0) {
                    getDatabase().insert(tableName, null, values);
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Changes matching rows only; when nothing matches, nothing is inserted, unlike upsert.
     */
    public void updateValues(ContentValues cv, String selection, String[] selectionArgs) {
        if (!allNonNull(selectionArgs))
            return;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().update(tableName, cv, selection, selectionArgs);
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 执行raw query
     *
     * @param sql
     * @param selectionArgs
     * @return
     */
    public Cursor rawQuery2(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it. The lock covers only the query
        // call, not later reads through the cursor. The result is null when allNonNull rejects the
        // args or the query throws.
        Cursor cursor = null;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
        return cursor;
    }

    public T queryFirst(String selection, String[] selectionArgs, boolean... orderDesc) {
        // orderDesc goes to buildWhere together with selection. Only the first row is mapped, so
        // with several matches the ordering decides which one is returned. The result stays null
        // on rejected args, no match or an error.
        T t = null;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectAllWhereSql(tableName) + buildWhere(selection, orderDesc), selectionArgs);
                    if (cursor.moveToFirst()) {
                        t = fromCursor(cursor);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return t;
    }

    /**
     * 查找出第一项
     *
     * @param selection     条件语句
     * @param selectionArgs 条件参数
     * @param orderDesc     是否降序
     * @return 若没有查到，返回值为null
     */
    public T queryFirstBy(String selection, String[] selectionArgs, boolean... orderDesc) {
        T t = null;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // As in queryFirst, the select prefix is put before buildWhere's output.
                    cursor = getDatabase().rawQuery(selectAllWhereSql(tableName) + buildWhere(selection, orderDesc), selectionArgs);
                    if (cursor.moveToFirst()) {
                        t = fromCursor(cursor);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return t;
    }

    /**
     * Subclasses map the cursor's current row to a T. The list and single-row readers here call it
     * once for each row they read.
     */
    public abstract T fromCursor(Cursor cursor);

    /**
     * saveAll calls this inside its transaction and lock, once per object, after any uid override.
     */
    public abstract void saveBo(T bo);

    /**
     * 查找出列表
     *
     * @param selection     条件语句
     * @param selectionArgs 条件参数
     * @param orderDesc     是否降序
     * @return 若没有查到，列表为空
     */
    public List<T> queryList(String selection, String[] selectionArgs, boolean... orderDesc) {
        // The SQL text is built before the lock is taken, so only the database call and the cursor
        // walk are serialized.
        List<T> list = new ArrayList<>();

        if (allNonNull(selectionArgs)) {
            String queryString = selectAllWhereSql(tableName) + buildWhere(selection, orderDesc);
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(queryString, selectionArgs);
                    // A new cursor sits before the first row, so moveToNext visits every row, and
                    // an empty result leaves the list empty.
                    while (cursor.moveToNext()) {
                        T t = fromCursor(cursor);
                        list.add(t);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }

        return list;
    }

    /**
     * Like queryList, but runs a whole SQL statement; each row is read by fromCursor.
     */
    public List<T> rawQueryList(String sql, String[] selectionArgs) {
        // rawQuery2 releases the lock before it returns, so these rows are read outside
        // TRANSACTION_LOCK. A null cursor from rawQuery2 gives an empty list.
        List<T> list = new ArrayList<>();
        Cursor cursor = rawQuery2(sql, selectionArgs);
        try {
            while (cursor != null && cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        } finally {
            HomemateDatabaseHelper.closeCursor(cursor);
        }
        return list;
    }

    public T queryFirstRow(String selection, String[] selectionArgs) {
        T t = null;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Here selection is the complete SQL statement, not a condition; no prefix and
                    // no buildWhere are applied.
                    cursor = getDatabase().rawQuery(selection, selectionArgs);
                    // On a new cursor, moveToNext lands on the first row, the same as moveToFirst.
                    if (cursor.moveToNext()) {
                        t = fromCursor(cursor);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return t;
    }

    /**
     * 查找所有记录
     *
     * @param selection     条件语句
     * @param selectionArgs 条件参数
     * @return 若没有查到，列表为空
     */
    public List<T> queryAll(String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // As in queryFirstRow, selection is a whole SQL statement, and every row is
                    // mapped.
                    cursor = getDatabase().rawQuery(selection, selectionArgs);
                    while (cursor.moveToNext()) {
                        T t = fromCursor(cursor);
                        list.add(t);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    public List<T> queryJoin(String tableMid, String columnK, String columnV, String condition, String[] selectionArgs) {

        List<T> list = new ArrayList<>();
        if (allNonNull(selectionArgs)) {
            // With tableName tA, tableMid tM, columnK id, columnV aId and condition "tM.x = ?",
            // the text is SELECT tA.* FROM tA INNER JOIN tM ON tA.id = tM.aId WHERE tA.delFlag = 0
            // AND tM.delFlag = 0 AND tM.x = ?. The placeholders in condition bind to selectionArgs
            // in order. An empty condition leaves a trailing AND, so the query throws, the error
            // is logged and an empty list is returned.
            String queryString = String.format("SELECT %s FROM %s INNER JOIN %s ON %s.%s = %s.%s "
                            + "WHERE %s.%s = %s AND %s.%s = %s AND %s",
                    tableName + ".*",
                    tableName,
                    tableMid,
                    tableName, columnK, tableMid, columnV,
                    tableName, "delFlag", "0",
                    tableMid, "delFlag", "0",
                    condition);
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(queryString, selectionArgs);
                    while (cursor.moveToNext()) {
                        T t = fromCursor(cursor);
                        list.add(t);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 查询一组列的值
     *
     * @param selection     查询条件， 不包括“Where”关键字
     * @param selectionArgs 查询条件的参数
     * @param orderDesc     是否降序
     */
    public List<String> queryColumnValues(String columnName,
                                          String selection, String[] selectionArgs, boolean... orderDesc) {
        List<String> list = new ArrayList<>();
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    String queryString = selectColumnSql(tableName, columnName) + buildWhere(selection, orderDesc);
                    cursor = getDatabase().rawQuery(queryString, selectionArgs);
                    while (cursor.moveToNext()) {
                        // Adds one entry per row in query order, including repeated values; the
                        // column is found by name in the result.
                        list.add(cursor.getString(cursor.getColumnIndex(columnName)));
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    public List<String> queryJoinColumnValues(String columnName, String tableMid, String columnK, String columnV, String condition, String[] selectionArgs) {
        List<String> list = new ArrayList<>();
        if (allNonNull(selectionArgs)) {
            // Uses the same join and delFlag filters as queryJoin but selects only
            // tableName.columnName. Each value is then read by columnName through getString.
            String queryString = String.format("SELECT %s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s "
                            + "WHERE %s.%s = %s AND %s.%s = %s AND %s",
                    tableName, columnName,
                    tableName,
                    tableMid,
                    tableName, columnK, tableMid, columnV,
                    tableName, "delFlag", "0",
                    tableMid, "delFlag", "0",
                    condition);
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(queryString, selectionArgs);
                    while (cursor.moveToNext()) {
                        String value = getString(cursor, columnName);
                        list.add(value);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 查询某些条件的cursor的某个字段数据
     *
     * @param selection     查询条件， 不包括“Where”关键字
     * @param selectionArgs 查询条件的参数
     * @param orderDesc     是否降序
     */
    public long queryLong(String columnName,
                          String selection, String[] selectionArgs, boolean... orderDesc) {
        // Returns 0 both when no row is found and when the stored value is 0, so callers cannot
        // tell these cases apart.
        long number = 0;

        Cursor cursor = null;
        try {
            String queryString = buildWhere(selection, orderDesc);
            // The lock is taken inside queryCursor. The cursor it returns is closed here in
            // finally.
            cursor = queryCursor(tableName, columnName, queryString, selectionArgs);
            if (hasFirst(cursor)) {
                number = getLong(cursor, columnName);
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }

        return number;
    }

    /**
     * 查询某些条件的cursor的某个字段数据
     *
     * @param selection     查询条件， 不包括“Where”关键字
     * @param selectionArgs 查询条件的参数
     * @param orderDesc     是否降序
     */
    public String queryString(String columnName,
                              String selection, String[] selectionArgs, boolean... orderDesc) {
        // Stays null on rejected args, no row or a query error.
        String returnName = null;
        Cursor cursor = null;
        try {
            String queryString = buildWhere(selection, orderDesc);
            cursor = queryCursor(tableName, columnName, queryString, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                returnName = getString(cursor, columnName);
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return returnName;
    }

    /**
     * 查询某些条件的cursor的某个字段数据
     *
     * @param selection     查询条件， 不包括“Where”关键字
     * @param selectionArgs 查询条件的参数
     * @param orderDesc     是否降序
     */
    public int queryIntValue(String columnName,
                             String selection, String[] selectionArgs, boolean... orderDesc) {
        // -1 is the not-found result, so a stored value of -1 looks the same as no row.
        int returnValue = -1;
        Cursor cursor = null;
        try {
            String queryString = buildWhere(selection, orderDesc);
            cursor = queryCursor(tableName, columnName, queryString, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                returnValue = getInt(cursor, columnName);
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return returnValue;
    }

    /**
     * Serves the single-column readers. It returns an open cursor, or null when the args are
     * rejected or the query fails, and it releases the lock before the caller reads. Its tableName
     * parameter shadows the field, and each caller passes the field.
     */
    private Cursor queryCursor(String tableName, String columnName, String selection, String[] selectionArgs, boolean... orderDesc) {
        Cursor cursor = null;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    String queryString = selectColumnSql(tableName, columnName) + buildWhere(selection, orderDesc);
                    cursor = getDatabase().rawQuery(queryString, selectionArgs);
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
        return cursor;
    }


    /**
     * 是否存在
     */
    public boolean exists(String selection, String[] selectionArgs) {
        // Only the first row is checked, so this answers whether any row matches. As in upsert,
        // selection is appended as it stands to the selectAllWhereSql prefix.
        boolean exists = false;

        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectAllWhereSql(tableName) + selection, selectionArgs);
                    if (cursor.moveToFirst()) {
                        exists = true;
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }

        return exists;
    }

    /**
     * 删除
     *
     * @param selection
     * @param selectionArgs
     */
    public void deleteWhere(String selection, String[] selectionArgs) {
        // Removes rows outright instead of setting a delete flag. selection goes to
        // SQLiteDatabase.delete, so it is a bare condition without the WHERE keyword.
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    database.delete(tableName, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * 数据条数
     *
     * @param selection
     * @param selectionArgs
     */
    public int queryCount(String selection, String[] selectionArgs, boolean... orderDesc) {
        // orderDesc only reaches buildWhere. The count is the value in column 0 of the first row,
        // and it stays 0 on rejected args or an error.
        int count = 0;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(countSql(tableName) + buildWhere(selection, orderDesc), selectionArgs);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return count;
    }

    /**
     * 查询原始整形结果
     */
    public int queryRawInt(String sql, String[] selectionArgs) {
        // sql is a full statement, and only column 0 of the first row is read; for example, a
        // SELECT count(*) statement gives that count.
        int result = 0;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 查询最大值
     */
    public int queryMaxValue(String columnName, String selection, String[] selectionArgs, boolean... orderDesc) {
        // The aggregate is read with getInt. 0 comes back on rejected args or an error, which
        // cannot be told apart from a real maximum of 0.
        int count = 0;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(maxSql(columnName, tableName) + buildWhere(selection, orderDesc), selectionArgs);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return count;
    }

    /**
     * 查询最小值
     */
    public int queryMinValue(String columnName, String selection, String[] selectionArgs, boolean... orderDesc) {
        // Built the same way as queryMaxValue but with minSql; 0 likewise covers rejected args and
        // errors.
        int count = 0;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(minSql(columnName, tableName) + buildWhere(selection, orderDesc), selectionArgs);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return count;
    }

    /**
     * 查询和值
     */
    public int querySumValue(String columnName, String selection, String[] selectionArgs, boolean... orderDesc) {
        // Built the same way as queryMaxValue but with sumSql, and the total is read from column 0
        // as an int.
        int count = 0;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(sumSql(columnName, tableName) + buildWhere(selection, orderDesc), selectionArgs);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return count;
    }

    /**
     * Runs a statement with no bound args and no allNonNull check. Errors are logged and dropped.
     */
    public void execSql(String sql) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().execSQL(sql);
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Deletes by condition like deleteWhere, but goes through getDatabase() and logs to the SQL
     * logger instead of the debug logger.
     */
    protected void deleteRows(String selection, String[] selectionArgs) {
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    getDatabase().delete(tableName, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.getCommSqlLogger().logException(e);
                }
            }
        }
    }

    /**
     * args bind in order to the ? placeholders in sql. When allNonNull rejects them, the statement
     * is skipped without any message.
     */
    public void execSqlWithArgs(String sql, String[] args) {
        if (allNonNull(args)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    getDatabase().execSQL(sql, args);
                } catch (Exception e) {
                    Logger2.getCommSqlLogger().logException(e);
                }
            }
        }
    }

    /**
     * Works like rawQuery2: the caller closes the cursor, and the result is null on rejected args
     * or an error.
     */
    public Cursor rawQueryCursor(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        if (allNonNull(selectionArgs)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = getDatabase().rawQuery(selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
        return cursor;
    }

    protected Cursor queryByColumn(String tbName, String columns,
                                   String selection, String[] selectionArgs) {
        String queryString;
        // Returns null for empty columns before any SQL is built.
        if (TextUtils.isEmpty(columns)) {
            return null;
        }

        // 未指定表名时查询本表
        if (TextUtils.isEmpty(tbName)) {
            // For example, with columns name, an empty tbName, tableName t and selection "x = ?",
            // the text is select name from t where t.delFlag = 0 and x = ?.
            queryString =
                    String.format("select %s from %s where %s.%s = %s and %s", columns, tableName, tableName, "delFlag", 0, selection);
        } else {
            // With tbName given, only the FROM target changes; the delFlag filter is still
            // qualified by tableName.
            queryString =
                    String.format("select %s from %s where %s.%s = %s and %s", columns, tbName, tableName, "delFlag", 0, selection);
        }
        // There is no lock and no try block here, so exceptions reach the caller, who also owns
        // the returned cursor.
        return getDatabase().rawQuery(queryString, selectionArgs);
    }

    public void deleteByColumn(String columns, String value) {
        // An empty column name or value does nothing. Otherwise, for example, column uid and value
        // a1 delete the rows where uid = a1 through deleteWhere.
        if (StringUtil.isEmpty(columns) || StringUtil.isEmpty(value)) {
            return;
        }
        String selection = String.format("%s = ? ", columns);
        deleteWhere(selection, new String[]{value});
    }

    public int countRows(String tbName) {
        int rows = 0;
        if (!TextUtils.isEmpty(tbName)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Counts all rows of the named table with no delFlag filter. tbName is placed
                    // in the SQL text itself, and the query binds no args.
                    cursor = getDatabase().rawQuery(String.format("select count(*) from %s ", tbName), null);
                    if (cursor.moveToFirst()) {
                        rows = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return rows;
    }


}
