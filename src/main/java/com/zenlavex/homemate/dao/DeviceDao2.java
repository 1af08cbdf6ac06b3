/*
 * Reads and writes rows of the kkDevice table as KKDevice objects through one eagerly created
 * shared instance. The three overrides route BaseDao's generic BaseBo hooks to deviceToValues,
 * cursorToDevice and saveDevice, so both directions of the column mapping live here. loadDevice is
 * the one composite read: it fetches the device row and then attaches its infrared commands taken
 * from IrDao.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;

import java.util.List;

/**
 * @Description:设备操作类
 */
public class DeviceDao2 extends BaseDao {
    private static DeviceDao2 instance = new DeviceDao2();

    @Override
    public BaseBo fromCursor(Cursor c) {
        return cursorToDevice(c);
    }

    @Override
    public void saveBo(BaseBo bean) {
        saveDevice((KKDevice) bean);
    }

    @Override
    public ContentValues toContentValues(BaseBo bean) {
        return deviceToValues((KKDevice) bean);
    }
    public static DeviceDao2 getInstance() {
        return instance;
    }

    private DeviceDao2() {
        tableName = "kkDevice";
    }

    /**
     * 根据rid和deviceId查询设备。
     *
     * @param uid rid
     */
    public KKDevice loadDevice(String uid, String kkDeviceId) {
        // uid is bound as the rid value, and the argument array must follow the rid-then-deviceId
        // order of this clause.
        String sql = String.format("%s=? and %s=?", "rid", "deviceId");
        KKDevice kkDevice = (KKDevice) super.queryFirst(sql, new String[]{uid, kkDeviceId});

        if (kkDevice == null) {// 没有设备记录时，按deviceId取红外列表
            IrDao irDao = IrDao.getInstance();
            List<KKIr> kkIrs = irDao.listByDeviceId(kkDeviceId);
            // The fallback device is a bare KKDevice that holds only the IR list, with every other
            // field left at its default; if no IR rows exist either, null is returned.
            if (kkIrs != null && kkIrs.size() > 0) {
                kkDevice = new KKDevice();
                kkDevice.setKkIrList(kkIrs);
            }
        } else {
            IrDao irDao = IrDao.getInstance();
            // With a stored row, IRs are filtered by that row's own int rid as well as by
            // deviceId, so rows with the same deviceId under another rid are left out.
            List<KKIr> kkIrs = irDao.listByRidAndDeviceId(kkDevice.getRid(), kkDeviceId);
            kkDevice.setKkIrList(kkIrs);
        }
        return kkDevice;
    }

    /**
     * 保存设备
     */
    public void saveDevice(KKDevice kkDevice) {
        super.replace2(kkDevice);
    }

    /**
     * bo转values
     *
     * @param kkDevice
     * @return
     */
    public ContentValues deviceToValues(KKDevice kkDevice) {
        // Starts from the columns every BaseBo shares and then adds the device columns; these keys
        // must stay in step with the names cursorToDevice reads back.
        ContentValues values = toCommonValues(kkDevice);
        values.put("rid", kkDevice.getRid());
        values.put("type", kkDevice.getType());
        values.put("freq", kkDevice.getFreq());
        values.put("exts", kkDevice.getExts());
        values.put("deviceId", kkDevice.getDeviceId());
        return values;
    }

    /**
     * Cursor转bo
     *
     * @param c
     * @return
     */
    public KKDevice cursorToDevice(Cursor c) {
        KKDevice kkDevice = new KKDevice();
        fillCommonFields(c, kkDevice);
        kkDevice.setRid(c.getInt(c.getColumnIndex("rid")));
        kkDevice.setFreq(c.getInt(c.getColumnIndex("freq")));
        kkDevice.setExts(c.getString(c.getColumnIndex("exts")));
        kkDevice.setType(c.getInt(c.getColumnIndex("type")));
        kkDevice.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
        return kkDevice;
    }

}
