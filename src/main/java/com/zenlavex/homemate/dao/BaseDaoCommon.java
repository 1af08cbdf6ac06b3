/*
 * Base for the DAOs. It holds the shared column-name constants, cursor readers that look a column
 * up by name, a cursor closer and transaction helpers. All of these work against the database a
 * subclass returns from getDatabase. Subclasses read rows with getString, getInt and getLong, and
 * they leave closing cursors and running transactions to HomemateDatabaseHelper.
 */
package com.zenlavex.homemate.dao;

import android.database.Cursor;

import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Cursor readers and transaction helpers shared by every DAO. A column that the cursor does not
 * hold reads as null (text) or 0 (numbers).
 */
public abstract class BaseDaoCommon {

    /**
     * Column names, each the name of its constant without "Str".
     */
    protected static final String alarmStatusStr = "alarmStatus";
    protected static final String averageStr = "average";
    protected static final String batteryValueStr = "batteryValue";
    protected static final String brightnessStr = "brightness";
    protected static final String coConcentrationStr = "coConcentration";
    protected static final String companyStr = "company";
    protected static final String dataTypeStr = "dataType";
    protected static final String delFlagStr = "delFlag";
    protected static final String deviceIdStr = "deviceId";
    protected static final String deviceStatusStr = "deviceStatus";
    protected static final String familyIdStr = "familyId";
    protected static final String hchoConcentrationStr = "hchoConcentration";
    protected static final String humidityStr = "humidity";
    protected static final String irDeviceId = "irDeviceId";
    protected static final String irStr = "ir";
    protected static final String maxStr = "max";
    protected static final String minStr = "min";
    protected static final String modelStr = "model";
    protected static final String muteStatusStr = "muteStatus";
    protected static final String pm25Str = "pm25";
    protected static final String powerStatusStr = "powerStatus";
    protected static final String secWarningIdStr = "secWarningId";
    protected static final String securityIdStr = "securityId";
    protected static final String sensorDataLastIdStr = "sensorDataLastId";
    protected static final String standardIrIdStr = "standardIrId";
    protected static final String temperatureStr = "temperature";
    protected static final String timeStr = "time";
    protected static final String timestampStr = "timestamp";
    protected static final String uidStr = "uid";
    protected static final String userIdStr = "userId";
    protected static final String voiceStatusStr = "voiceStatus";

    /**
     * Supplies the database the transaction helpers act on. Each helper calls it anew, so it has
     * to return the same database across one begin, mark and end sequence.
     */
    public abstract SQLiteDatabase getDatabase();

    protected String getString(Cursor cursor, String columnName) {
        // Cursor.getColumnIndex returns -1 when the cursor has no such column. The index is looked
        // up by name on every call, so the same reader works for queries that select different
        // sets of columns.
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? null : cursor.getString(index);
    }

    protected int getInt(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    protected long getLong(Cursor cursor, String columnName) {
        // Use this instead of getInt for values that can exceed int range. A missing column gives
        // 0L.
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected void closeCursor(Cursor cursor) {
        // Closing goes through the helper rather than cursor.close(). Callers pass each cursor
        // here once they have finished reading it.
        HomemateDatabaseHelper.closeCursor(cursor);
    }

    /**
     * The transaction helpers go through HomemateDatabaseHelper, under its TRANSACTION_LOCK.
     */
    protected void beginTransaction() {
        // Begin, mark and end each fetch the database from getDatabase instead of taking it as an
        // argument. This way a subclass's override alone decides which database the transaction
        // covers.
        HomemateDatabaseHelper.beginTransaction2(getDatabase());
    }

    protected void setTransactionSuccessful() {
        HomemateDatabaseHelper.markTransactionSuccessful(getDatabase());
    }

    protected void endTransaction() {
        HomemateDatabaseHelper.endTransaction3(getDatabase());
    }
}
