/*
 * Records per-device report timestamps, both as sent by the device and as taken on the phone, plus
 * per-gateway update times, in a preferences file of its own. The selected IR device, the selected
 * MixPad and the gateway version go through SharedPrefsCache instead. The file-backed methods
 * fetch the application context themselves, ignore a null context or empty ids, and wrap writes in
 * try/catch that logs rather than rethrows; their getters return 0 when unset. clearAll empties
 * only the file named by SPF_NAME.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 描述：记录上次更新信息
 */
public class DeviceStatusPrefs {
    private static final String TAG = "n";
    private static final String SPF_NAME = "HOMEMATE_DEVICE_SPF_NAME";
    private static final String REPORT_KEY_PREFIX = "DEVICESTATUS_REPORT";
    /**
     * Derived from REPORT_KEY_PREFIX, this gives phone-time keys such as
     * "DEVICESTATUS_REPORT_PHONEu1d1" beside device-time keys such as "DEVICESTATUS_REPORTu1d1".
     */
    private static final String REPORT_PHONE_KEY_PREFIX = REPORT_KEY_PREFIX + "_PHONE";
    private static final String GATEWAY_KEY_PREFIX = "DEVICESTATUS_GATEWAY";
    private static final String IR_DEVICE_ID_KEY = "irDeviceId";
    private static final String SELECTED_MIXPAD_KEY = "selected_mixpad";
    /**
     * A single key with no uid part, so only one gateway version is held at a time.
     */
    private static final String GATEWAY_VERSION_KEY = GATEWAY_KEY_PREFIX+"_gateWay_version";

    /**
     * 清除所有缓存
     */
    public static void clearAll() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).edit();
            editor.clear();
            // apply empties the values in memory at once and writes the file to disk later.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 设备状态从设备上获取的时间值
     */
    public static void setReportTime(String uid, String deviceId, long deviceTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil.isEmpty(uid) || StringUtil.isEmpty(deviceId)) {
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).edit();
            // The key is the prefix, uid and device id run together: uid "u1" and device "d1" give
            // "DEVICESTATUS_REPORTu1d1".
            editor.putLong(reportKey(uid, deviceId), deviceTime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 设备时间
     */
    public static long getReportTime(String uid, String deviceId) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil.isEmpty(uid) || StringUtil.isEmpty(deviceId)) {
            return 0;
        }
        SharedPreferences mSpf = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no time was stored, or when the context is null or either id is empty.
        long deviceTime = mSpf.getLong(reportKey(uid, deviceId), 0);
        return deviceTime;
    }

    /**
     * 设备状态从手机获取的时间值
     */
    public static void setReportPhoneTime(String uid, String deviceId, long deviceTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil.isEmpty(uid) || StringUtil.isEmpty(deviceId)) {
            // Unlike setReportTime, this method logs invalid input as an error before returning.
            Logger2.getCommLogger().logError(context + ",uid:" + uid + ",deviceId:" + deviceId);
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).edit();
            editor.putLong(reportPhoneKey(uid, deviceId), deviceTime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 设备状态手机时间
     */
    public static long getReportPhoneTime(String uid, String deviceId) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil.isEmpty(uid) || StringUtil.isEmpty(deviceId)) {
            Logger2.getCommLogger().logError(context + ",uid:" + uid + ",deviceId:" + deviceId);
            return 0;
        }
        SharedPreferences mSpf = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        // Reads the phone-time key, which is separate from the device time returned by
        // getReportTime.
        long deviceTime = mSpf.getLong(reportPhoneKey(uid, deviceId), 0);
        return deviceTime;
    }


    /**
     * 更新网关时间
     */
    public static void setGatewayTime(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil.isEmpty(uid)) {
            Logger2.getCommLogger().logError(context + ",uid:" + uid);
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).edit();
            // Stores the current clock plus 10 ms rather than a value from the caller: at
            // 1,700,000,000,000 ms it writes 1,700,000,000,010.
            editor.putLong(gatewayKey(uid), System.currentTimeMillis() + 10);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public static long getGatewayTime(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil.isEmpty(uid)) {
            Logger2.getCommLogger().logError(context + ",uid:" + uid);
            return 0;
        }
        SharedPreferences mSpf = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when the gateway time was never set.
        long time = mSpf.getLong(gatewayKey(uid), 0);
        return time;
    }

    private static String gatewayKey(String uid) {
        // uid "u1" gives "DEVICESTATUS_GATEWAYu1".
        return GATEWAY_KEY_PREFIX + uid;
    }

    private static String reportKey(String uid, String deviceId) {
        return REPORT_KEY_PREFIX + uid + deviceId;
    }

    private static String reportPhoneKey(String uid, String deviceId) {
        return REPORT_PHONE_KEY_PREFIX + uid + deviceId;
    }

    /**
     * 记录选择的红外设备ID
     */
    public static void setIrDeviceId(String uid, String irDeviceId) {
        if (!TextUtils.isEmpty(uid)) {
            // Empty uids are ignored, so nothing is written without a uid in the key.
            SharedPrefsCache.putString(SharedPrefsCache.concat(uid,IR_DEVICE_ID_KEY), irDeviceId);
        }
    }

    /**
     * 获取选择的红外设备ID
     */
    public static String getIrDeviceId(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            return SharedPrefsCache.getString2(SharedPrefsCache.concat(uid,IR_DEVICE_ID_KEY));
        }
        // With an empty uid nothing is read and "" is returned.
        return "";
    }

    /**
     * 记录选择的MixPad
     */
    public static void setSelectedMixpad(String uid, String mixpadName) {
        if (!TextUtils.isEmpty(uid)) {
            // Follows the same uid-scoped pattern as setIrDeviceId, under the selected_mixpad
            // suffix.
            SharedPrefsCache.putString(SharedPrefsCache.concat(uid,SELECTED_MIXPAD_KEY), mixpadName);
        }
    }

    /**
     * 获取已选择的MixPad
     */
    public static String getSelectedMixpad(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            return SharedPrefsCache.getString2(SharedPrefsCache.concat(uid,SELECTED_MIXPAD_KEY));
        }
        return "";
    }

    /**
     * update gateway version
     */
    public static void updateGatewayVersion(Device device) {
        // Only forwards to saveGatewayVersion; the version comes from the stored gateway record,
        // not from the device object.
        saveGatewayVersion(device);
    }

    /**
     * 保存网关的版本
     */
    private static void saveGatewayVersion(Device device) {
        // Looks up the gateway by the device's uid; the device supplies nothing else.
        Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
        if (gateway != null) {
            // Writes to the one global key, so the most recently saved gateway replaces any
            // earlier version. If no gateway is found, the previous value stays.
            SharedPrefsCache.putString(GATEWAY_VERSION_KEY, gateway.getSystemVersion());
        }

    }

    public static String getGatewayVersion() {
        // Returns "" when no version was ever saved.
        return SharedPrefsCache.getStringWithDefault(GATEWAY_VERSION_KEY, "");
    }

}
