/*
 * Static helpers for Bluetooth devices. They decide from a DeviceStatus whether a device is online
 * and how strong its signal is, and build gateway version strings from the GatewayDao record. They
 * also remove a device's local data when it is unbound and test type and status codes.
 * isDeviceUnavailable calls getValue4Level, which calls toSignalLevel, so changing the level
 * thresholds also changes when a device counts as offline.
 */
package com.zenlavex.homemate.ble.device;

import android.app.AlarmManager;
import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.ValueConverter;

public class BleDeviceHelper {

    private static String[] unusedNames = new String[0];

    public static int convertRange30to32(int value) {
        return ValueConverter.extractBits(30, 32, value);
    }

    public static int convertRange29to30(int value) {
        return ValueConverter.extractBits(29, 30, value);
    }

    public static int convertRange28to29(int value) {
        return ValueConverter.extractBits(28, 29, value);
    }

    /**
     * 判断蓝牙设备是否离线
     */
    public static boolean isDeviceUnavailable(DeviceStatus deviceStatus) {
        // A null status falls through to false, so isDeviceUnavailable treats it as available and
        // isBleOnline reports it online.
        if (deviceStatus != null) {
            String uid = deviceStatus.getUid();
            // The stored online flag for the uid is checked first; when it says offline, the
            // device is unavailable whatever the status fields hold.
            boolean online = OnlineStatusStore.isOnline(ViHomeApplication.getContext(), uid);
            if (!online) {
                return true;
            }
            //蓝牙信号强度为0就表示离线
            if (!deviceStatus.isOnline()
                    || deviceStatus.getValue1() == 0 || BleDeviceHelper.getValue4Level(deviceStatus) == 0) {
                // Otherwise any of three signs marks it offline: the status's own online flag is
                // false, value1 is 0, or value4 maps to level 0, which toSignalLevel gives for
                // readings up to 10 and for any negative reading except -1.
                return true;
            }
        }
        return false;
    }

    /**
     * 判断蓝牙设备是否在线
     */
    public static boolean isBleOnline(DeviceStatus deviceStatus) {
        return !isDeviceUnavailable(deviceStatus);
    }

    /**
     * @return 0-2的信号强度
     * @see #toSignalLevel
     */
    public static int getValue4Level(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            return toSignalLevel(deviceStatus.getValue4());
        }
        // Without a status the strongest level, 2, is returned, the same as an unknown reading of
        // -1 in toSignalLevel.
        return 2;
    }


    /**
     * 获取网关详细版本号：v<系统版本号>_<软件版本号>_<硬件版本号>
     */
    public static String getGatewayFullVersion(String uid) {
        String version = "";
        Gateway gateway = GatewayDao.getInstance().getGateway(uid);
        if (gateway != null) {
            version = gateway.getSystemVersion() + "_" + gateway.getSoftwareVersion() + "_" + gateway.getHardwareVersion();
            // Every V and v is stripped from the joined text, wherever it appears, and one
            // lowercase v is put in front; system V1.2, software v3 and hardware 4 join to
            // V1.2_v3_4 and come out as v1.2_3_4. A null part joins as the text null, and an
            // unknown gateway gives "".
            version = "v" + version.replaceAll("V", "").replaceAll("v", "");
            Logger2.getSecondaryLogger().logInfo("ver=" + version);
        }
        return version;
    }

    /**
     * 网关短版本号：v<系统版本号>_<软件版本号>
     */
    public static String getGatewayShortVersion(String uid) {
        String version = "";
        Gateway gateway = GatewayDao.getInstance().getGateway(uid);
        if (gateway != null) {
            version = gateway.getSystemVersion() + "_" + gateway.getSoftwareVersion();
            // Same stripping as getGatewayFullVersion without the hardware part, so V1.2 and v3
            // give v1.2_3.
            version = "v" + version.replaceAll("V", "").replaceAll("v", "");
            Logger2.getSecondaryLogger().logInfo("ver=" + version);
        }
        return version;
    }

    public static void unbindBleDevice(Context context, String gatewayId, String deviceId, String deviceAddress, String deviceUid) {
        //删除蓝牙数据
        DeviceUtils2.deleteDeviceData(context, gatewayId, deviceAddress);
        // Device data is deleted twice, once keyed by the address and once by the uid, so entries
        // stored under either key for this gateway are removed.
        DeviceUtils2.deleteDeviceData(context, gatewayId, deviceUid);
        DoorUserBindDao.getInstance().deleteByColumn("extAddr", deviceAddress);
        AuthUnlockDao.getInstance().deleteByDevice(deviceId, false);
        StatusRecordDao.getInstance().softDeleteByDeviceId(deviceId);
        GatewayPasswordCache.clearCachedPassword();
        AppSettingsPrefs.clearSystemNotice(deviceId);
    }


    public static boolean isSecType107(Security security) {
        return security != null && security.getSecType() == 107;
    }

    public static int passThrough(int value) {
        return value;
    }


    /**
     * 超过12小时设备处于离线状态
     *
     * @param deviceStatus 状态
     * @return true-超过12小时设备处于离线状态，false-其它
     */
    public static boolean isOfflineOverTwelveHours(DeviceStatus deviceStatus) {
        // Only a status that reports itself offline is timed; an online or null status always
        // gives false.
        if (deviceStatus != null && !deviceStatus.isOnline()) {
            long lastHeartTime = deviceStatus.getUpdateTime();
            long currentTime = System.currentTimeMillis();
            long dis = currentTime - lastHeartTime;
            // updateTime serves as the last heartbeat; the limit is 12 × 3,600,000 = 43,200,000 ms
            // and must be strictly exceeded, so exactly twelve hours gives false.
            return dis > 12 * AlarmManager.INTERVAL_HOUR;
        }
        return false;
    }

    public static boolean isType107Sub10(int type, int status) {
        return type == 107 && status == 10;
    }

    public static boolean isType107SubBelow10Valid(int type, int status, int authorizedId) {
        // The Valid and Invalid variants split status codes below 10 by whether authorizedId
        // equals 65535, so for type 107 and a status below 10 exactly one of them is true.
        return type == 107 && status < 10 && authorizedId != 65535;
    }

    public static boolean isType107Sub11(int type, int status) {
        return type == 107 && status == 11;
    }

    public static boolean isType107Sub12(int type, int status) {
        return type == 107 && status == 12;
    }

    public static boolean isType107SubBelow10Invalid(int type, int status, int authorizedId) {
        return type == 107 && status < 10 && authorizedId == 65535;
    }

    public static boolean isType130SubBelow10Valid(int type, int status, int authorizedId) {
        return type == 130 && status < 10 && authorizedId != 65535;
    }

    public static boolean isType130Sub12(int type, int status) {
        return type == 130 && status == 12;
    }

    /**
     * 将信号值分为3格
     *
     * @return 格数
     */
    public static int toSignalLevel(int rssi) {
        int level;
        // -1 is handled apart and counts as full signal, level 2.
        if (rssi != -1) {
            // Above 50 gives 2, 10 or below gives 0, and 11 to 50 gives 1; for example 30 gives 1
            // and 51 gives 2.
            if (rssi > 50) {
                level = 2;
            } else if (rssi <= 10) {
                level = 0;
            } else {
                level = 1;
            }
        } else {
            return 2;
        }
        return level;
    }

    /**
     * 将数值分成4格
     */
    public static int toFourLevel(int value) {
        int level;
        // -1 is handled apart and yields the top level, 3.
        if (value != -1) {
            // Bands are 10 or below to 0, 11–40 to 1, 41–70 to 2 and above 70 to 3; for example 40
            // gives 1 and 41 gives 2, and negatives other than -1 give 0.
            if (value <= 10) {
                level = 0;
            } else if (value <= 40) {
                level = 1;
            } else if (value <= 70) {
                level = 2;
            } else {
                level = 3;
            }
        } else {
            return 3;
        }
        return level;
    }
}
