/*
 * Static helpers for devices of types 64 and 104, where type 104 is the distribution box. Endpoint
 * checks treat endpoint 1 of type 64 and endpoint 0 of type 104 as the main switch: lower
 * endpoints count as invalid and higher ones as extra. Other helpers read per-device values from
 * DeviceSettingDao ("enable_shutdown", "hw_onoff_status", "sort_weight", "power_alarm_mask"), turn
 * raw integer readings into decimal strings with NumberUtil, and pass month energy loads to
 * LoadTableManager. Two sort methods order devices by sort weight, or by endpoint when no device
 * has a weight, and getDistributionBoxCache merges cached box data with the stored alarm mask.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 主要处理设备信息
 */
public class DeviceHelper2 extends ResourceHelper {

    /**
     * 4179 0x1053
     */
    public static final int CODE_4179 = 0x1053;

    /**
     * 4178 0x1052
     */
    public static final int CODE_4178 = 0x1052;

    /**
     * 16
     */
    public static final int CODE_16 = 0x10;

    /**
     * 4188 0x105C
     */
    public static final int CODE_4188 = 0x105C;

    /**
     * 4161 0x1041
     */
    public static final int CODE_4161 = 0x1041;

    public static final int CODE_0_F = 0x00;

    /**
     * 4162 0x1042
     */
    public static final int CODE_4162 = 0x1042;

    /**
     * 4163 0x1043
     */
    public static final int CODE_4163 = 0x1043;

    /**
     * 4185 0x1059
     */
    public static final int CODE_4185 = 0x1059;

    public static final int CODE_0_J = 0x00;

    /**
     * 4
     */
    public static final int CODE_4 = 0x04;

    public static final int CODE_1_L = 1;

    public static final int CODE_2_M = 2;

    /**
     * 17
     */
    public static final int CODE_17 = 0x11;

    public static final int CODE_1_O = 1;

    public static final int CODE_0_P = 0;

    /**
     * 16
     */
    public static final int CODE_16_R = 0x10;

    public static final int CODE_0_S = 0;

    public static final int VALUE_10000 = 10000;

    public static final int VALUE_30000 = 30000;

    /**
     * 24
     */
    public static final int VALUE_24 = 24;

    /**
     * 25
     */
    public static final int VALUE_25 = 25;

    /**
     * -2
     */
    public static final int VALUE_MINUS_2 = -2;
    /**
     * 1
     */
    public static final int CODE_1_Y = 1;

    /**
     * 2
     */
    public static final int CODE_2_Z = 2;

    /**
     * 是否是子设备。
     *
     * @param device 设备
     * @return true，是子设备；false，不是。
     */
    public static boolean isSubDevice(Device device) {
        // A subDeviceType of exactly 1 marks a sub device; a null device gives false.
        return device != null && device.getSubDeviceType() == 1;
    }

    /**
     * 判断设备是否为主开关<br/>
     * 设备类型64：endpoint=1，<br/>
     * 配电箱：endpoint=0<br/>
     *
     * @param device 设备
     * @return true，主开关；false，不是主开关。
     */
    public static boolean isMainSwitch(Device device) {
        if (device == null) {
            return false;
        }
        // Only types 64 and 104 can be a main switch, and each has its own main endpoint; for
        // example, type 104 with endpoint 2 gives false and every other type gives false.
        if (device.getDeviceType() == 64) {
            return device.getEndpoint() == 1;
        } else if (device.getDeviceType() == 104) {
            return device.getEndpoint() == 0;
        } else {
            return false;
        }
    }

    /**
     * 判断设备是否为能监控设备。<p/>
     * 配电箱：硬件开关打开时为是，<p/>
     * 其它情况：看是否允许断电关闭，<p/>
     *
     * @param device 设备
     * @return true，是；false，不是。
     */
    public static boolean isPowerMonitorDevice(Device device) {
        if (device == null) {
            return false;
        }
        // A distribution box whose hardware switch reads on returns true at once; any other
        // device, including a box whose switch is off, falls through to the enable_shutdown
        // setting, and each check is a separate DAO lookup.
        if (device.getDeviceType() == 104 && isHardwareOn(device.getDeviceId())) {
            return true;
        }
        return isShutdownEnabled(device.getDeviceId());
    }

    /**
     * 是否允许断电后直接关闭
     *
     * @return true，允许；false，不允许。
     */
    public static boolean isShutdownEnabled(String deviceId) {
        DeviceSettingDao settingDao = DeviceSettingDao.getInstance();
        DeviceSetting deviceSetting = settingDao.findByDeviceAndParam(deviceId, "enable_shutdown");
        // A missing setting counts as not enabled.
        return deviceSetting != null && deviceSetting.isEnable();
    }

    /**
     * 是否真的开关打开
     *
     * @return true，打开；false，未打开。
     */
    public static boolean isHardwareOn(String deviceId) {
        DeviceSettingDao settingDao = DeviceSettingDao.getInstance();
        DeviceSetting deviceSetting = settingDao.findByDeviceAndParam(deviceId, "hw_onoff_status");
        // paramValue is parsed as an int, so a non-numeric value throws NumberFormatException;
        // only the exact value 1 counts as on, and a missing setting gives false.
        return deviceSetting != null && Integer.parseInt(deviceSetting.getParamValue()) == 1;
    }

    /**
     * 判断是否为配电箱主开关
     *
     * @param device 设备
     * @return true，配电箱主开关；false，不是配电箱主开关。
     */
    public static boolean isDistributionBoxMain(Device device) {
        // Matches the type 104 branch of isMainSwitch but gives false for type 64.
        return device != null
                && device.getDeviceType() == 104
                && device.getEndpoint() == 0;
    }

    /**
     * 是否带额外路数的设备
     *
     * @param device 设备
     * @return true， 带额外路数的设备; false， 不是带额外路数的设备
     */
    public static boolean hasExtraEndpoint(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            int endpoint = device.getEndpoint();
            // Together with isMainSwitch and hasInvalidEndpoint this splits the endpoints of both
            // types into below-main, main and above-main; for example, type 64 with endpoint 3 is
            // extra and endpoint 0 is invalid.
            return (deviceType == 64 && endpoint > 1)
                    || (deviceType == 104 && endpoint > 0);
        }
        return false;
    }

    /**
     * 是否为联动设备
     *
     * @param security 联动
     * @return true，联动设备；false，不是联动设备。
     */
    public static boolean isSecurityDevice(Security security) {
        // Checks secType against the same two type codes that the device checks use.
        return security != null && (security.getSecType() == 64 || security.getSecType() == 104);
    }

    /**
     * 设备类型64：endpoint<1；<br/>
     * 配电箱：endpoint<0。<br/>
     * 返回 true；　其它，　返回false
     *
     * @param device 设备
     * @return true，路数无效的设备; false， 路数有效的设备
     */
    public static boolean hasInvalidEndpoint(Device device) {

        if (device != null) {
            int deviceType = device.getDeviceType();
            int endpoint = device.getEndpoint();
            return (deviceType == 64 && endpoint < 1)
                    || (deviceType == 104 && endpoint < 0);
        }
        return false;
    }

    /**
     * 设备类型64：endpoint!=1;<br/>
     * 配电箱：endpoint!=0。<br/>
     * 返回 true；　其它，　返回false
     *
     * @param device 设备
     * @return true，非主开关路数的设备; false， 其它
     */
    public static boolean hasNonStandardEndpoint(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            int endpoint = device.getEndpoint();
            // True exactly when hasInvalidEndpoint or hasExtraEndpoint is true; unlike
            // !isMainSwitch, it gives false for every other device type.
            return (deviceType == 64 && endpoint != 1)
                    || (deviceType == 104 && endpoint != 0);
        }
        return false;
    }

    /**
     * 获取格式化的功率值：除以100，保留三位小数
     *
     * @param value 功率
     * @return 三位小数的功率值，负数返回"0"
     */
    public static String formatPowerValue(int value) {
        // Negative readings become "0" without formatting; otherwise the value is scaled by float
        // division, so 12345 becomes 123.45 before it is formatted to three decimals.
        if (value < 0) {
            return "0";
        }
        return NumberUtil.formatDecimal(value / 100f, 3);
    }

    /**
     * 除以10，转换为保留1位小数
     *
     * @param value 电压
     * @return 一位小数
     */
    public static String formatVoltage(int value) {
        // No negative guard here; 2205 becomes 220.5.
        return NumberUtil.formatDecimal(value / 10f, 1);
    }

    /**
     * 除以10，转换为保留1位小数
     *
     * @param value 电流
     * @return 一位小数
     */
    public static String formatCurrent(int value) {
        return NumberUtil.formatDecimal(value / 10f, 1);
    }

    /**
     * 功率因数：除以100，保留两位小数
     *
     * @param value 功率因数
     * @return 两位小数
     */
    public static String formatPowerFactor(int value) {
        // For example, 95 becomes 0.95 before it is formatted to two decimals.
        return NumberUtil.formatDecimal(value / 100f, 2);
    }

    /**
     * 除以1000，保留两位小数
     *
     * @param value　用电量
     * @return 两位小数
     */
    public static String formatEnergyKwh(int value) {
        // For example, 1500 becomes 1.5 before it is formatted to two decimals.
        return NumberUtil.formatDecimal(value / 1000f, 2);
    }

    /**
     * 加载设备的用电量统计数据（按月）。
     *
     * @param month 月
     */
    public static void loadDeviceEnergyMonth(String deviceId, String month) {
        // Builds a LoadParam for the device's "energyUploadMonth" table for the given month and
        // hands it to LoadTableManager; nothing is returned to the caller.
        LoadParam loadParam = LoadParam.getLoadDeviceSingleTableParam(appContext, deviceId, month, "energyUploadMonth");
        LoadTableManager.getInstance(appContext).startLoad(loadParam);
    }

    /**
     * 加载单个的用电量统计数据（按月）
     *
     * @param month 月
     */
    public static void loadSingleEnergyMonth(String uid, String deviceId, String month) {
        // Same as loadDeviceEnergyMonth, but the LoadParam is also keyed by uid.
        LoadParam loadParam = LoadParam.getLoadSingleTableParam(appContext, uid, deviceId, month, "energyUploadMonth");
        LoadTableManager.getInstance(appContext).startLoad(loadParam);
    }

    /**
     * Returns a new ordering and also removes the ordered ids from the caller's deviceIds list.
     * The mode is all or nothing: if any id has a sort_weight, those ids come first in ascending
     * weight and all the rest keep their input order; only if none has a weight are the devices
     * known to DeviceDao sorted by endpoint. For example, with [a, b, c] where only b has a
     * weight, the result is [b, a, c].
     */
    public static List<String> sortDeviceIds(List<String> deviceIds) {
        List<String> newDeviceIds = new ArrayList<>();
        // add完就删除。
        List<DeviceSetting> deviceSettings = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        for (String deviceId : deviceIds) {
            // Ids unknown to DeviceDao are left out of the endpoint sort and end up in the tail at
            // their input position.
            if (deviceDao.getDeviceById(deviceId) != null) {
                devices.add(deviceDao.getDeviceById(deviceId));
            }
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "sort_weight");
            if (deviceSetting != null) {
                deviceSettings.add(deviceSetting);
            }
        }
        if (!deviceSettings.isEmpty()) {
            Collections.sort(deviceSettings, new Comparator<DeviceSetting>() {
                @Override
                public int compare(DeviceSetting lhs, DeviceSetting rhs) {
                    // Weights are parsed as ints, so a non-numeric weight throws; Collections.sort
                    // is stable, so equal weights keep their input order.
                    return Integer.valueOf(Integer.parseInt(lhs.getParamValue())).compareTo(Integer.parseInt(rhs.getParamValue()));
                }
            });
            for (DeviceSetting deviceSetting : deviceSettings) {
                String deviceId = deviceSetting.getDeviceId();
                // Removing the id leaves only the unordered ids in deviceIds for the final addAll.
                deviceIds.remove(deviceId);
                newDeviceIds.add(deviceId);
            }
        } else if (!devices.isEmpty()) {
            Collections.sort(devices, new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    return Integer.valueOf(lhs.getEndpoint()).compareTo(rhs.getEndpoint());
                }
            });
            for (Device device : devices) {
                String deviceId = device.getDeviceId();
                deviceIds.remove(deviceId);
                newDeviceIds.add(deviceId);
            }
        }
        // The remaining ids are appended in their original relative order.
        newDeviceIds.addAll(deviceIds);

        return newDeviceIds;
    }

    /**
     * Works like sortDeviceIds but on Device objects, and it also changes the caller's list:
     * entries are removed from it, and in the endpoint branch the list is sorted in place. Null
     * entries are skipped when weights are gathered.
     */
    public static List<Device> sortDevices(List<Device> devices) {
        List<Device> sortedDevices = new ArrayList<>();
        // add完就删除。
        List<DeviceSetting> deviceSettings = new ArrayList<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        for (Device device : devices) {
            if (device != null) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(device.getDeviceId(), "sort_weight");
                if (deviceSetting != null) {
                    deviceSettings.add(deviceSetting);
                }
            }
        }
        if (!deviceSettings.isEmpty()) {
            Collections.sort(deviceSettings, new Comparator<DeviceSetting>() {
                @Override
                public int compare(DeviceSetting lhs, DeviceSetting rhs) {
                    return Integer.valueOf(Integer.parseInt(lhs.getParamValue())).compareTo(Integer.parseInt(rhs.getParamValue()));
                }
            });
            for (DeviceSetting deviceSetting : deviceSettings) {
                // The device added to the result is the instance DeviceDao returns for that id,
                // looked up again from the setting's deviceId.
                Device device = deviceDao.getDeviceById(deviceSetting.getDeviceId());
                devices.remove(device);
                sortedDevices.add(device);
            }
        } else if (!devices.isEmpty()) {
            Collections.sort(devices, new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    if (lhs == null || rhs == null) {
                        // Null entries sort after all devices, and two nulls compare equal.
                        return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
                    }
                    return Integer.valueOf(lhs.getEndpoint()).compareTo(rhs.getEndpoint());
                }
            });
            // Iterates over a copy because entries are removed from devices inside the loop.
            List<Device> devices2 = new ArrayList<>();
            devices2.addAll(devices);
            for (Device device : devices2) {
                // Null entries stay in devices, so the addAll below places them at the end of the
                // result.
                if (device == null) {
                    continue;
                }
                devices.remove(device);

                sortedDevices.add(device);
            }
        }

        sortedDevices.addAll(devices);
        return sortedDevices;
    }

    /**
     * When a power_alarm_mask setting exists, it supplies both alarm masks if no cache row exists
     * or if the cache is older than the setting; for example, a cache updateTime of 100 and a
     * setting updateTime of 200 take the masks from the setting. Without a setting, the cached
     * data is returned unchanged.
     */
    public static DistributionBoxCacheData getDistributionBoxCache(String deviceId) {
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "power_alarm_mask");
        DistributionBoxCacheData cacheData = ControllerDataDao.getInstance().getDistributionBoxCacheData(deviceId);
        if (deviceSetting != null) {
            if(cacheData!=null){
                // 如果缓存数据的更新时间小于setting表中PowerAlarmMask的更新时间，则使用setting表中读取到的PowerAlarmMask。
                if(cacheData.getUpdateTime()<deviceSetting.getUpdateTime()){
                    // The same paramValue is parsed into both the mains mask and the 16-bit mask;
                    // a non-numeric value throws NumberFormatException.
                    cacheData.setMainsAlarmMask(Integer.parseInt(deviceSetting.getParamValue()));
                    cacheData.setAlarmMask_16bit(Integer.parseInt(deviceSetting.getParamValue()));
                }
            }else {
                //没有缓存数据时用setting表数据
                cacheData = new DistributionBoxCacheData();
                // A cache object built only from the setting gets zero voltage and current
                // overload values.
                cacheData.setMainsAlarmMask(Integer.parseInt(deviceSetting.getParamValue()));
                cacheData.setAlarmMask_16bit(Integer.parseInt(deviceSetting.getParamValue()));
                cacheData.setVoltageOverload(0);
                cacheData.setCurrentOverload(0);
            }
        }

        // Null only when neither a cache row nor a setting exists.
        return cacheData;
    }

    public static boolean isDistributionBox(Device device) {
        return device != null && device.getDeviceType() == 104;
    }
}
