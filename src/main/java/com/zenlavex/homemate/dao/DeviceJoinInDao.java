/*
 * Stores device network join records in the deviceJoinIn table through one shared instance. Every
 * save, through insert3 or the base-class saveBo override, passes through saveWithUserName, which
 * stamps the last logged-in user name onto the object before replace2 writes it. buildValues and
 * parseCursor convert between DeviceJoinIn and the table columns.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.prefs.UserAccountStore;

/**
 * 设备入网记录
 */
public class DeviceJoinInDao extends BaseDao {

    private static DeviceJoinInDao instance = new DeviceJoinInDao();

    public static DeviceJoinInDao getInstance() {
        return instance;
    }

    private DeviceJoinInDao() {
        this.tableName = "deviceJoinIn";
    }


    public void insert3(DeviceJoinIn deviceJoinIn) {
        saveWithUserName(deviceJoinIn);
    }

    public void saveWithUserName(DeviceJoinIn deviceJoinIn) {
        // The name is read with the inherited context and set on the caller's object, which keeps
        // that value after the call returns.
        String userName = UserAccountStore.getLastLoginUserName(context);
        deviceJoinIn.setUserName(userName);
        super.replace2(deviceJoinIn);
    }


    public ContentValues buildValues(DeviceJoinIn deviceJoinIn) {
        ContentValues values = toCommonValues(deviceJoinIn);
        // The userName set by saveWithUserName is not put among these columns here.
        values.put("joinInId", deviceJoinIn.getJoinInId());
        values.put("extAddr", deviceJoinIn.getExtAddr());
        values.put("capabilities", deviceJoinIn.getCapabilities());
        values.put("activeType", deviceJoinIn.getActiveType());
        values.put("endpointNum", deviceJoinIn.getEndpointNum());
        values.put("actualNum", deviceJoinIn.getActualNum());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    public DeviceJoinIn parseCursor(Cursor cursor) {
        DeviceJoinIn deviceJoinIn = new DeviceJoinIn();
        fillCommonFields(cursor, deviceJoinIn);
        deviceJoinIn.setJoinInId(cursor.getString(cursor.getColumnIndex("joinInId")));
        deviceJoinIn.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        // capabilities, activeType, endpointNum and actualNum are read as ints; joinInId and
        // extAddr as strings.
        deviceJoinIn.setCapabilities(cursor.getInt(cursor.getColumnIndex("capabilities")));
        deviceJoinIn.setActiveType(cursor.getInt(cursor.getColumnIndex("activeType")));
        deviceJoinIn.setEndpointNum(cursor.getInt(cursor.getColumnIndex("endpointNum")));
        deviceJoinIn.setActualNum(cursor.getInt(cursor.getColumnIndex("actualNum")));
        return deviceJoinIn;
    }

    @Override
    public void saveBo(BaseBo bo) {
        saveWithUserName((DeviceJoinIn) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((DeviceJoinIn) bo);
    }

}
