/*
 * Holds the shared database handle and the helpers that DAO subclasses build on. openDatabase
 * opens one static handle lazily under HomemateDatabaseHelper.TRANSACTION_LOCK, getDatabase hands
 * it out, and the static close and reset methods end it. fillCommonFields and toCommonValues move
 * uid, userName, delFlag and numeric timestamps between rows and BaseBo objects.
 * fillCommonFieldsAsString and toStatusValues handle only delFlag and timestamps as strings, so a
 * subclass must pair each reader with its matching writer. The other methods build SQL fragments,
 * format dates for display and check cursors and arguments.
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
import com.zenlavex.homemate.util.LanguageUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseDao2 extends BaseDaoCommon {
    /**
     * Static, so every DAO instance shares one handle. volatile makes a handle published under the
     * lock visible to threads that read it without taking the lock.
     */
    public static volatile SQLiteDatabase database;
    /**
     * Set by each subclass constructor; deleteSql and buildWhere read it.
     */
    protected String tableName;

    public static SQLiteDatabase openDatabase(Context context) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Checked inside the lock so that concurrent callers open the database only once. A
            // handle that was closed elsewhere is reopened on its next use.
            if (database == null || !database.isOpen()) {
                database = HomemateDatabaseHelper.getInstance(context).getWritableDatabaseWithRetry();
                Logger2.getCommLogger().logInfo("Init db");
            }
        }
        return database;
    }

    /**
     * Closing and then clearing the field under the lock makes the next openDatabase call build a
     * fresh handle.
     */
    public static void resetDatabase() {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            closeDatabase();
            database = null;
        }
    }

    /**
     * Errors on close are logged and swallowed. The field keeps its reference, so openDatabase
     * replaces it only after isOpen reports it closed.
     */
    public static void closeDatabase() {
        if (database != null) {
            try {
                synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                    database.close();
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * If the cursor or the object is null, the method logs and returns, leaving the object
     * unchanged.
     */
    protected void fillCommonFields(Cursor cursor, BaseBo baseBo) {
        if (cursor == null) {
            Logger2.getCommLogger().logError("cursor is null");
            return;
        }
        if (baseBo == null) {
            Logger2.getCommLogger().logError("baseBo is null");
            return;
        }
        String uid = getString(cursor, "uid");
        String userName = getString(cursor, "userName");
        int delFlag = getInt(cursor, "delFlag");
        long updateTime = getLong(cursor, "updateTime");
        long createTime = getLong(cursor, "createTime");
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
        baseBo.setUid(uid);
        baseBo.setUserName(userName);
    }

    /**
     * Reads timestamps as strings and skips uid and userName, matching what toStatusValues writes.
     */
    protected void fillCommonFieldsAsString(Cursor cursor, BaseBo baseBo) {
        if (cursor == null) {
            Logger2.getCommLogger().logError("cursor is null");
            return;
        }
        if (baseBo == null) {
            Logger2.getCommLogger().logError("baseBo is null");
            return;
        }
        int delFlag = getInt(cursor, "delFlag");
        String updateTime = getString(cursor, "updateTime");
        String createTime = getString(cursor, "createTime");
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    /**
     * A null object yields empty values rather than null, so callers can keep adding columns to
     * the result.
     */
    protected ContentValues toCommonValues(BaseBo baseBo) {
        ContentValues values = new ContentValues();
        if (baseBo == null) {
            Logger2.getCommLogger().logError("baseBo is null");
            return values;
        }
        values.put("uid", baseBo.getUid());
        values.put("userName", baseBo.getUserName());
        values.put("delFlag", baseBo.getDelFlag());
        values.put("updateTime", baseBo.getUpdateTime());
        values.put("createTime", baseBo.getCreateTime());
        return values;
    }

    protected ContentValues toStatusValues(BaseBo baseBo) {
        ContentValues values = new ContentValues();
        if (baseBo == null) {
            Logger2.getCommLogger().logError("baseBo is null");
            return values;
        }
        values.put("delFlag", baseBo.getDelFlag());
        values.put("updateTime", baseBo.getUpdateTimeString());
        values.put("createTime", baseBo.getCreateTimeString());
        return values;
    }

    protected String selectAllSql(String tableName) {
        return String.format("select * from %s ", tableName);
    }

    /**
     * Produces "select * from T where ", ready for a condition to be appended.
     */
    protected String selectAllWhereSql(String tableName) {
        return String.format(selectAllSql(tableName) + "%s ", "where");
    }

    protected String deleteSql(String sqlWhere) {
        return deleteFromSql(tableName) + sqlWhere;
    }

    /**
     * Passing any hasDelFlag value, even false, uses the condition unchanged; otherwise a filter
     * for non-deleted rows on this DAO's table is placed in front. With tableName authority,
     * buildWhere("uid=?") gives "authority.delFlag= 0 and uid=?" and buildWhere("") gives
     * "authority.delFlag= 0".
     */
    protected String buildWhere(String sqlWhere, boolean... hasDelFlag) {
        String where;
        if (hasDelFlag != null && hasDelFlag.length > 0) {
            where = sqlWhere;
        } else if (TextUtils.isEmpty(sqlWhere)) {
            where = String.format("%s.%s= %s", tableName, "delFlag", "0");
        } else {
            where = String.format("%s.%s= %s and %s", tableName, "delFlag", "0", sqlWhere);
        }
        return where;
    }

    /**
     * This builder and the count, max, sum, min and column builders below all end in "where ", so
     * a condition must be appended to make valid SQL.
     */
    protected String countSql(String tableName) {
        return String.format("select count(*) from %s where ", tableName);
    }

    protected String countColumnSql(String column, String tableName) {
        return String.format("select count(%s) from %s where ", column, tableName);
    }

    protected String maxSql(String column, String tableName) {
        return String.format("select max(%s) from %s where ", column, tableName);
    }

    protected String sumSql(String column, String tableName) {
        return String.format("select sum(%s) from %s where ", column, tableName);
    }

    protected String minSql(String column, String tableName) {
        return String.format("select min(%s) from %s where ", column, tableName);
    }

    protected String selectColumnSql(String tableName, String column) {
        return String.format("select %s from %s where ", column, tableName);
    }

    protected String deleteFromSql(String tableName) {
        return String.format("DELETE FROM %s WHERE ", tableName);
    }

    /**
     * Each call goes through openDatabase, so a handle that was reset or closed is reopened here.
     */
    @Override
    public SQLiteDatabase getDatabase() {
        return openDatabase(ViHomeApplication.getContext());
    }

    /**
     * Takes epoch milliseconds. The weekday name follows the app's current language locale, not
     * the device default.
     */
    public static String formatDateWithWeekday(long dateTimeInMillis) {
        Date date = new Date(dateTimeInMillis);
        Locale locale = LanguageUtil.getCurrentLocale(ViHomeApplication.getContext());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE", locale);
        return simpleDateFormat.format(date);
    }

    /**
     * Takes epoch seconds. A date equal to today gives an empty string, a date in the current year
     * loses its year prefix, and other years keep it. With current year Y, "Y-03-05 Tuesday"
     * becomes "03-05 Tuesday".
     */
    public static String formatRelativeDate(long dateTimeInSecond) {
        String result;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        // Zero-padding makes month 3 and day 5 read "03" and "05", so the string matches the
        // yyyy-MM-dd form that formatDateWithWeekday produces.
        String currentMonthStr = (currentMonth + "").length() == 1 ? "0" + currentMonth : currentMonth + "";
        String currentDayStr = (currentDay + "").length() == 1 ? "0" + currentDay : currentDay + "";
        String currentDate = currentYear + "-" + currentMonthStr + "-" + currentDayStr;
        result = formatDateWithWeekday(dateTimeInSecond * 1000L);
        if (result.contains(currentDate)) {
            result = "";
        } else if (result.contains(currentYear + "")) {
            result = result.replace(currentYear + "-", "");
        }
        return result;
    }
    /**
     * Takes epoch milliseconds and returns month and day as MM/dd in the default locale.
     */
    public  String formatMonthDay(long time) {
        return new SimpleDateFormat("MM").format(time) + "/" + new SimpleDateFormat("dd").format(time);
    }

    /**
     * A null array counts as all non-null; only a null element makes the result false.
     */
    protected boolean allNonNull(String[] args) {
        boolean result = true;
        if (args != null) {
            for (String value : args) {
                if (value == null) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Moves the cursor to its first row as a side effect. A null or empty cursor gives false.
     */
    protected boolean hasFirst(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    protected boolean moveNext(Cursor cursor) {
        return cursor != null && cursor.moveToNext();
    }
}
