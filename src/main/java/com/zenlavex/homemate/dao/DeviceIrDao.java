/*
 * Maps the infrared command records of devices to and from the deviceIr table through one shared
 * instance. Lookups pass the filter columns in a selection string with ? placeholders and the
 * values separately to the base class query helpers. Writes go through replace2, upsert,
 * updateValues or deleteWhere. buildValues turns a DeviceIr into ContentValues and parseCursor
 * reads one back column by column, and the BaseBo overrides send generic base-class saves and
 * conversions into insert2 and these two methods.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DeviceIr;

import java.util.List;

/**
 * 设备红外数据的数据库操作。
 */
public class DeviceIrDao extends BaseDao {

    /**
     * Created when the class loads, so every caller of getInstance shares this one object; the
     * private constructor keeps any other instance from being made.
     */
    private static DeviceIrDao instance = new DeviceIrDao();

    public static DeviceIrDao getInstance() {
        return instance;
    }

    private DeviceIrDao() {
        // Sets the inherited tableName, which names the table that these queries and writes
        // address.
        this.tableName = "deviceIr";
    }

    /**
     * 根据设备Id和command查询DeviceIr对象。
     *
     * @param deviceId
     * @param command
     */
    public DeviceIr findByDeviceAndCommand(String deviceId, String command) {
        String selection = String.format("%s=? and %s=?", "deviceId", "command");
        String[] selectionArgs = new String[]{deviceId, command};
        return (DeviceIr) super.queryFirst(selection, selectionArgs);
    }

    /**
     * Uses the same deviceId and command filter as findByDeviceAndCommand but asks only for the
     * keyName column instead of building a whole DeviceIr.
     */
    public String getKeyName(String deviceId, String command) {
        String selection = String.format("%s=? and %s=?", "deviceId", "command");
        String[] selectionArgs = new String[]{deviceId, command};
        return super.queryString("keyName", selection, selectionArgs);
    }

    /**
     * 根据红外数据Id查询DeviceIr对象
     *
     * @param deviceIrId
     * @return
     */
    public DeviceIr findById(String deviceIrId) {
        String selection = String.format("%s=? ", "deviceIrId");
        String[] selectionArgs = {deviceIrId};
        return (DeviceIr) super.queryFirst(selection, selectionArgs);
    }

    /**
     * 根据设备ID查询此设备的所有红外数据。
     *
     * @param deviceId
     * @return
     */
    public List<DeviceIr> listByDeviceId(String deviceId) {
        // The order by clause follows the filter inside the selection string, so rows come back
        // sorted by sequence with command breaking ties; for example, a row with sequence 1
        // precedes one with sequence 2, and two rows with sequence 1 are ordered by command.
        String selection = String.format("%s=? order by %s asc, %s asc", "deviceId", "sequence", "command");
        String[] selectionargs = {deviceId};
        return super.queryList(selection, selectionargs);
    }

    public void deleteById(String deviceIrId) {
        String whereClause = String.format("%s=? ", "deviceIrId");
        String[] whereArgs = {deviceIrId};
        super.deleteWhere(whereClause, whereArgs);
    }

    public void insert2(DeviceIr deviceIr) {
        super.replace2(deviceIr);
    }

    public void update2(DeviceIr deviceIr) {
        String whereClause = String.format("%s=? ", "deviceIrId");
        String[] whereArgs = {deviceIr.getDeviceIrId()};
        // Unlike insert2, this keys the write on deviceIrId through upsert, so the object's
        // deviceIrId chooses the row.
        super.upsert(deviceIr, whereClause, whereArgs);
    }

    /**
     * 更新DeviceIr的顺序sequence
     *
     * @param deviceIrId
     * @param sequence
     */
    public void updateSequence(String deviceIrId, String sequence) {
        String whereClause = String.format("%s= ?", "deviceIrId");
        String[] whereArgs = {deviceIrId};
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        // Only the sequence column is written; the other columns of the matched row stay as they
        // are.
        super.updateValues(values, whereClause, whereArgs);
    }

    public ContentValues buildValues(DeviceIr deviceIr) {
        ContentValues values = toCommonValues(deviceIr);
        values.put("deviceIrId", deviceIr.getDeviceIrId());
        values.put("deviceId", deviceIr.getDeviceId());
        values.put("command", deviceIr.getCommand());
        // A null keyName leaves the column out of the values instead of writing null into it.
        if (deviceIr.getKeyName() != null) {
            values.put("keyName", deviceIr.getKeyName());
        }
        values.put("deviceAddress", deviceIr.getDeviceAddress());
        values.put("length", deviceIr.getLength());
        values.put("ir", deviceIr.getIr());
        values.put("sequence", deviceIr.getSequence());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    public DeviceIr parseCursor(Cursor cursor) {
        DeviceIr deviceIr = new DeviceIr();
        fillCommonFields(cursor, deviceIr);
        deviceIr.setDeviceIrId(cursor.getString(cursor.getColumnIndex("deviceIrId")));
        deviceIr.setCommand(cursor.getString(cursor.getColumnIndex("command")));
        // The ir column is read back as raw bytes with getBlob.
        deviceIr.setIr(cursor.getBlob(cursor.getColumnIndex("ir")));
        deviceIr.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceIr.setDeviceAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));
        deviceIr.setLength(cursor.getInt(cursor.getColumnIndex("length")));
        deviceIr.setKeyName(cursor.getString(cursor.getColumnIndex("keyName")));
        deviceIr.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        return deviceIr;
    }

    /**
     * Generic saves from the base class land in insert2, so they use replace2 rather than the
     * deviceIrId-keyed upsert of update2.
     */
    @Override
    public void saveBo(BaseBo bo) {
        insert2((DeviceIr)bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((DeviceIr)bo);
    }

}
