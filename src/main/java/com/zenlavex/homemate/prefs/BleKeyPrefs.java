/*
 * Caches Bluetooth lock data in two stores. The device-info response from a lock is kept as JSON
 * under a key derived from its Bluetooth address. The user update time is kept as a
 * "userUpdateTime" device setting in the database, not in preferences. Lookups from address to
 * device go through DeviceDao using the "blueExtAddr" column. clearBleKeys wipes the separate
 * "ble_key" preferences file under a shared lock.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 蓝牙锁Key相关的{@link SharedPreferences}。
 */
public class BleKeyPrefs extends SharedPrefsCache {

    /**
     * Name of a dedicated preferences file, separate from "ViHome_SPF", that clearBleKeys empties.
     */
    private static final String bleKeyPrefsName = "ble_key";
    private static final String infoKeySuffix = "info";
    /**
     * The string value doubles as the monitor object for synchronized blocks.
     */
    private static final String bleLock = "zenlavexBleKey";

    /**
     * Removes every entry in the "ble_key" file. apply writes asynchronously, so the disk copy may
     * lag briefly after this returns.
     */
    public static void clearBleKeys(Context context) {
        // String literals are interned, so any code that locks on "zenlavexBleKey" shares this
        // monitor.
        synchronized (bleLock) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(bleKeyPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * 获取蓝牙锁查询到的信息
     *
     * @param extAddr 蓝牙mac
     */
    public static BleQueryDeviceInfoResponse getBleQueryDeviceInfo(String extAddr) {
        // The inherited context field must be set before use. Without it the method logs and
        // returns null instead of throwing.
        if (context == null) {
            Logger2.getCommDebugLogger().logError("error.context = null");
            return null;
        }
        if (TextUtils.isEmpty(extAddr)) {
            Logger2.getCommDebugLogger().logError("error.blueExtAddr = null");
            return null;
        }
        // Key is the address with "info" appended and passed through getCacheKey. Example: "AA:BB"
        // becomes getCacheKey("AA:BBinfo").
        String info = getStringWithDefault(getCacheKey(extAddr + infoKeySuffix), "");
        // A missing entry reads as an empty string and returns null, so null means "not cached" as
        // well as "bad input".
        if (StringUtil.isEmpty(info)) return null;
        return JsonParser2.getInstance().fromJson2(info, BleQueryDeviceInfoResponse.class);
    }

    /**
     * 保存蓝牙锁查询到的信息
     *
     * @param extAddr 蓝牙MAC地址
     */
    public static void saveBleQueryDeviceInfo(String extAddr, BleQueryDeviceInfoResponse bleQueryDeviceInfo) {
        if (context == null) {
            Logger2.getCommDebugLogger().logError("error.context = null");
            return;
        }
        if (TextUtils.isEmpty(extAddr)) {
            Logger2.getCommDebugLogger().logError("error.blueExtAddr = null");
            return;
        }
        // The whole response object is serialized to JSON and overwrites any earlier entry for the
        // same address.
        String info = JsonParser2.getInstance().toJson2(bleQueryDeviceInfo);
        putString(getCacheKey(extAddr + infoKeySuffix), info);
    }

    /**
     * 获取设备设置中记录的用户更新时间
     */
    public static long getUpdateTime(String bleExtAddr) {
        Logger2.getBleLogger().logInfo("getUpdateTime:" + bleExtAddr);
        // Every miss returns 0: an empty address, no matching device, no setting, or an unparsable
        // value.
        if (StringUtil.isEmpty(bleExtAddr)) {
            return 0;
        }
        // When several devices share an address, only the one findLatestDevice selects is
        // consulted.
        Device device = DeviceDao.getInstance().findLatestDevice("blueExtAddr", bleExtAddr);
        if (device != null) {
            DeviceSetting setting = DeviceSettingDao.getInstance().findByDeviceAndParam(device.getDeviceId(), "userUpdateTime");
            if (setting != null) {
                // The value is stored as text and parsed back. Example: "12345" gives 12345, and
                // anything non-numeric gives 0.
                return ObjectParser.longOrDefault(setting.getParamValue(), 0);
            }
        }
        return 0;
    }

    /**
     * 在设备设置中记录用户更新时间
     */
    public static void saveUpdateTime(String bleExtAddr, long timestamp) {
        Logger2.getBleLogger().logInfo("saveUpdateTime:" + bleExtAddr + ",timestamp:" + timestamp);
        if (StringUtil.isEmpty(bleExtAddr)) {
            return;
        }
        Device device = DeviceDao.getInstance().findLatestDevice("blueExtAddr", bleExtAddr);
        // With no device for the address nothing is stored, and the caller is not told.
        if (device != null) {
            DeviceSetting setting = DeviceSettingDao.getInstance().findByDeviceAndParam(device.getDeviceId(), "userUpdateTime");
            // The first save creates the setting with id "userUpdateTime" and the INT parameter
            // type. Later saves reuse the row found above.
            if (setting == null) {
                setting = new DeviceSetting();
                setting.setDeviceId(device.getDeviceId());
                setting.setParamId("userUpdateTime");
                setting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            }
            // The timestamp is stored as a decimal string. Example: 12345 becomes "12345", which
            // getUpdateTime parses back.
            setting.setParamValue(timestamp + "");
            Logger2.getBleLogger().logInfo("更新到数据库:" + setting);
            DeviceSettingDao.getInstance().insert6(setting);
        }
    }
}
