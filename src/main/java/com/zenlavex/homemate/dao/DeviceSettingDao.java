/*
 * Reads and writes per-device setting parameters in the deviceSetting table through one shared
 * instance. findByDeviceAndParam returns the newest row by updateTime for a device and parameter.
 * The typed getters build on it, parsing paramValue as an int and falling back to a fixed default
 * when there is no row or, for most of them, when the device id is null. Writes go through
 * updateSetting, keyed on uid, deviceId and paramId, or through insert6, an upsert keyed on
 * paramId and deviceId that also serves generic base-class saves.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;

import java.util.List;

/**
 * 操作设备设置数据
 */
public class DeviceSettingDao extends BaseDao {

    private static DeviceSettingDao instance = new DeviceSettingDao();

    public static DeviceSettingDao getInstance() {
        return instance;
    }

    private DeviceSettingDao() {
        this.tableName = "deviceSetting";
    }


    /**
     * 根据设备Id和参数id查询
     *
     * @param deviceId 设备Id
     * @param paramId  参数Id
     * @return DeviceSetting
     */
    public DeviceSetting findByDeviceAndParam(String deviceId, String paramId) {
        // Newest-first ordering means that a device with several rows for one parameter yields the
        // most recently updated row.
        String whereClause = String.format("%s=? and %s=? order by %s desc", "deviceId", "paramId", "updateTime");
        String[] whereArgs = {deviceId, paramId};
        return (DeviceSetting) super.queryFirst(whereClause, whereArgs);
    }

    public DeviceSetting parseCursor(Cursor cursor) {
        DeviceSetting deviceSetting = new DeviceSetting();
        // Only deviceId, paramId, paramType and paramValue are read here, beyond what
        // fillCommonFields sets.
        fillCommonFields(cursor, deviceSetting);
        deviceSetting.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceSetting.setParamId(cursor.getString(cursor.getColumnIndex("paramId")));
        deviceSetting.setParamType(cursor.getInt(cursor.getColumnIndex("paramType")));
        deviceSetting.setParamValue(cursor.getString(cursor.getColumnIndex("paramValue")));
        return deviceSetting;
    }

    /**
     * 获取设备的存储模式
     *
     * @param deviceId deviceId
     * @return 存储模式，默认为1
     */
    public int getMediaType(String deviceId) {
        // Defaults to 1 for a null device id or a missing media_type row; a stored value that is
        // not an integer makes Integer.parseInt throw NumberFormatException to the caller.
        int mediaType = 1;
        if (deviceId == null) {
            return mediaType;
        }
        DeviceSetting mediaTypeSetting = findByDeviceAndParam(deviceId, "media_type");
        if (mediaTypeSetting != null) {
            mediaType = Integer.parseInt(mediaTypeSetting.getParamValue());
        }
        return mediaType;
    }

    /**
     * 获取设备的延长时间
     *
     * @param deviceId deviceId
     * @return 延长时间，默认为5
     */
    public int getKeepTime(String deviceId) {
        // Same pattern with the keep_time parameter and a default of 5, held in a variable named
        // mediaTypeSetting.
        int keepTime = 5;
        if (deviceId == null) {
            return keepTime;
        }
        DeviceSetting mediaTypeSetting = findByDeviceAndParam(deviceId, "keep_time");
        if (mediaTypeSetting != null) {
            keepTime = Integer.parseInt(mediaTypeSetting.getParamValue());
        }
        return keepTime;
    }

    /**
     * 获得当前设备的音量值
     *
     * @param deviceId
     * @return
     */
    public int getVolume(String deviceId) {
        // The volume is 80 when the id is null or no volume row exists.
        int volume = 80;
        if (deviceId == null) {
            return volume;
        }
        DeviceSetting volumeSetting = findByDeviceAndParam(deviceId, "volume");
        if (volumeSetting != null) {
            volume = Integer.parseInt(volumeSetting.getParamValue());
        }
        return volume;
    }

    /**
     * 获取分等级延时关闭
     *
     * @param deviceId
     * @return 延时时间，未开启时为0
     */
    public int getLevelDelay(String deviceId) {
        int delayTime = 0;
        if (deviceId == null) {
            return delayTime;
        }
        // Only a device id that DeviceTypeHelper.isE1DeviceByUid accepts is looked up; any other
        // id returns 0.
        if (DeviceTypeHelper.isE1DeviceByUid(deviceId)){
            DeviceSetting delayEnableSetting = findByDeviceAndParam(deviceId, "level_delay_enable");
            // The delay counts only when the level_delay_enable row exists and reports enabled;
            // otherwise the result stays 0.
            if (delayEnableSetting != null && delayEnableSetting.isEnable()) {
                DeviceSetting delayTimeSetting = DeviceSettingDao.getInstance()
                        .findByDeviceAndParam(deviceId, "level_delay_time");
                if (delayTimeSetting != null) {
                    // The stored value is multiplied by 10, so a stored 3 returns 30.
                    delayTime = Integer.parseInt(delayTimeSetting.getParamValue()) * 10;
                }
            }

        }
        return delayTime;
    }

    /**
     * 获取设置面板类型
     *
     * @param deviceId
     * @return 面板类型，默认为0
     */
    public int getPanelType(String deviceId) {
        int panelType = 0;
        // The default 0 applies when no panel_type row is found.
        DeviceSetting panelSetting = findByDeviceAndParam(deviceId, "panel_type");
        if (panelSetting != null) {
            panelType = Integer.parseInt(panelSetting.getParamValue());
        }
        return panelType;
    }

    public List<DeviceSetting> listByParamId(String paramId) {
        // Returns this parameter's rows across all devices, newest first.
        String whereClause = String.format("%s=?  order by %s desc", "paramId", "updateTime");
        String[] whereArgs = {paramId};
        return super.queryList(whereClause, whereArgs);
    }

    /**
     * 根据{@link DeviceSetting#uid}, {@link DeviceSetting#deviceId}, {@link DeviceSetting#paramId}
     * 更新设备表的内容。
     *
     * @param deviceSetting
     */
    public void updateSetting(DeviceSetting deviceSetting) {
        // A null setting returns without writing.
        if (deviceSetting == null) {
            return;
        }
        String where = String.format("%s= ? and %s = ? and %s = ? ",
                "uid",
                "deviceId",
                "paramId");
        String[] selectionArgs = new String[]{
                deviceSetting.getUid(),
                deviceSetting.getDeviceId(),
                deviceSetting.getParamId()
        };
        // Every column from buildValues is written, so all mapped columns of the matched row are
        // overwritten, not only paramValue.
        ContentValues contentValues=buildValues(deviceSetting);
        super.updateValues(contentValues, where, selectionArgs);
    }

    public void insert6(DeviceSetting deviceSetting) {
        // The upsert matches on paramId and deviceId without uid, unlike updateSetting; the object
        // is logged before the write.
        String selection = String.format("%s=? and %s=?", "paramId", "deviceId");
        String[] whereArgs = new String[]{deviceSetting.getParamId(), deviceSetting.getDeviceId()};
        Logger2.getDataLogger().logInfo((Object) ("insertData:" + deviceSetting));
        super.upsert(deviceSetting, selection, whereArgs);
    }

    public ContentValues buildValues(DeviceSetting deviceSetting) {
        ContentValues values = toCommonValues(deviceSetting);
        values.put("paramId", deviceSetting.getParamId());
        values.put("paramType", deviceSetting.getParamType());
        values.put("paramValue", deviceSetting.getParamValue());
        values.put("deviceId", deviceSetting.getDeviceId());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        insert6((DeviceSetting) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((DeviceSetting) bo);
    }
}
