/*
 * Scores how much each user uses each device. recordUseStatistics adds points for a trigger to the
 * DeviceUseStatisticsDao row for the current user, uid and deviceId, and creates the row if none
 * exists. pointsFor maps the trigger name to its score, and isSupportedDeviceType limits scoring
 * to the types in DeviceUtils.getCombinedIds.
 */
package com.zenlavex.homemate.device.trigger;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceUseStatistics;
import com.zenlavex.homemate.dao.DeviceUseStatisticsDao;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 设备使用量统计工具类
 */

public class TriggerStatistics {
    /**
     * 首页面添加设备的积分，为5
     */
    private static final int HOME_PAGE_POINTS = 5;
    /**
     * FAST_PAGE_POINTS 快捷页面添加设备积分，为10
     */
    private static final int FAST_PAGE_POINTS = 10;
    /**
     * 新添加设备的积分，为1
     */
    private static final int ADD_DEVICE_POINTS = 1;

    /**
     * from must not be null, since switching on a null String throws NullPointerException. The
     * three scored triggers share one block and other names do nothing. Points accumulate: a
     * home-page trigger then a fast-page one leave the row at 5, then 15. No row is written for an
     * unsupported type or when no user id is stored. The family id is only set when a row is
     * created.
     */
    public static void recordUseStatistics(String from, Device device) {
        switch (from) {
            case TriggerManager.HOME_PAGE_TRIGGER:
                //首页面的添加，统计积分为5
            case TriggerManager.FAST_PAGE_TRIGGER:
                //快捷页面的添加，统计积分为10
            case TriggerManager.NEW_ADD_DEVICE_TRIGGER:
                //添加成功设备，统计积分为1
                if (isSupportedDeviceType(device)) {
                    String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
                    String familyId = FamilyManager.getCurrentFamilyId();
                    if (userId != null) {
                        DeviceUseStatistics deviceUseStatistics = DeviceUseStatisticsDao.getInstance()
                                .queryStatistics(userId, device.getUid(), device.getDeviceId());
                        if (deviceUseStatistics == null) {
                            deviceUseStatistics = new DeviceUseStatistics(
                                    familyId, userId, device.getUid(), device.getDeviceId(),
                                    pointsFor(from), device.getDeviceType(), device.getDeviceName());
                        } else {
                            deviceUseStatistics.setIntegral(deviceUseStatistics.getIntegral() + pointsFor(from));
                        }
                        DeviceUseStatisticsDao.getInstance().updateStatistics(deviceUseStatistics);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 for empty or unknown names, though recordUseStatistics only calls it with the
     * three scored ones.
     */
    private static int pointsFor(String from) {
        int points = 0;
        if (!StringUtil.isEmpty(from)) {
            switch (from) {
                case TriggerManager.HOME_PAGE_TRIGGER:
                    //首页面添加，积分为5
                    points = HOME_PAGE_POINTS;
                    break;
                case TriggerManager.FAST_PAGE_TRIGGER:
                    //快捷页面添加，积分为10
                    points = FAST_PAGE_POINTS;
                    break;
                case TriggerManager.NEW_ADD_DEVICE_TRIGGER:
                    //新添加设备，积分为1
                    points = ADD_DEVICE_POINTS;
                    break;
                default:
                    break;
            }
        }
        return points;
    }

    /**
     * A null device, or a type not in the combined id list, gives false.
     */
    public static boolean isSupportedDeviceType(Device device) {
        boolean support = false;
        int[] ids = DeviceUtils.getCombinedIds();
        if (device != null) {
            int deviceType = device.getDeviceType();
            for (int id : ids) {
                if (id == deviceType) {
                    support = true;
                    break;
                }
            }
        }
        return support;
    }
}
