package com.zenlavex.homemate.dao;

import android.database.Cursor;

import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Cursor readers and transaction helpers shared by every DAO. A column that the cursor does not
 * hold reads as null (text) or 0 (numbers).
 */
public abstract class BaseDaoCommon {

    public abstract SQLiteDatabase getDatabase();

    protected String getString(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? null : cursor.getString(index);
    }

    protected int getInt(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    protected long getLong(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected void closeCursor(Cursor cursor) {
        HomemateDatabaseHelper.closeCursor(cursor);
    }

    /**
     * The transaction helpers go through HomemateDatabaseHelper, under its TRANSACTION_LOCK.
     */
    protected void beginTransaction() {
        HomemateDatabaseHelper.beginTransaction2(getDatabase());
    }

    protected void setTransactionSuccessful() {
        HomemateDatabaseHelper.markTransactionSuccessful(getDatabase());
    }

    protected void endTransaction() {
        HomemateDatabaseHelper.endTransaction3(getDatabase());
    }
}
