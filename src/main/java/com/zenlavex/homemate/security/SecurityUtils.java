/*
 * Static helpers for security features that read device, status and camera data through the DAO
 * singletons on every call and keep no state of their own. The alarm check gathers candidate
 * devices, drops cameras that are not alert-capable, and then decides in two stages whether an
 * alarm must be shown and for how long. The remaining helpers filter device lists by type and
 * camera info, map device types to string resources and group codes, and sort lists in place,
 * newest first.
 */
package com.zenlavex.homemate.security;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SecurityUtils {

    /**
     * Returns a map with "isMustShow" (Boolean) and "countDownMax" (Long, in milliseconds). The
     * security record for the family with arm 0 is checked first, but only counts if the alarm
     * list is non-empty. If that does not fire, device statuses are scanned and the first
     * qualifying status decides. Countdown stays 0 unless a type-56 status sets it. For example, a
     * type-56 status updated 60000 ms ago gives 180000 - 60000 = 120000 ms.
     */
    public static HashMap<String, Object> getSecurityState(String familyId) {
        long countdown = 0;
        HashMap<String, Object> map = new HashMap<String, Object>();

        String remoteUids = DeviceUtils.quoteAndJoin(FamilyManager.getRemoteUids(familyId));
        List<Device> alarm = DeviceDao.getInstance().queryDevicesByUids(remoteUids, DeviceUtils.getIdsString(10), null);
        List<Device> yaosiBell = DeviceDao.getInstance().queryDevicesByUids(remoteUids, DeviceUtils.getIdsString(12), null);

        // Only the alarm list is filtered, so type-14 devices in yaosiBell stay in the status
        // scan.
        filterCameras(alarm);

        // The same type-93 device objects are appended to both lists, so the two markDevices calls
        // act on shared instances.
        List<Device> localSecuritySensorList = DeviceDao.getInstance().queryDevicesByTypesRaw(familyId, new int[]{93});
        DeviceIconUtil.markDevices(localSecuritySensorList, false);
        alarm.addAll(localSecuritySensorList);
        DeviceIconUtil.markDevices(localSecuritySensorList, true);
        yaosiBell.addAll(localSecuritySensorList);

        boolean isOccur = false;
        // May be null when no record matches. The null check below treats that as no occurrence.
        Security security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 0);
        if (!CollectionUtils.isEmpty(alarm) && security != null && security.getIsOccurred() == 1) {
            isOccur = true;
        }
        if (!isOccur) {
            if (!CollectionUtils.isEmpty(yaosiBell)) {
                List<DeviceStatus> statuses = DeviceStatusDao.getInstance().getStatuses(yaosiBell);
                // A null result from the DAO is treated as no statuses, so the loop runs zero
                // times.
                if (statuses == null) {
                    statuses = new ArrayList<DeviceStatus>();
                }
                for (DeviceStatus status : statuses) {
                    // Returns 0 when the status's device is not in yaosiBell. That case falls into
                    // the else branch, where online plus value1 == 1 is enough.
                    int type = getDeviceTypeById(yaosiBell, status.getDeviceId());
                    if (type == 56) {
                        long now = System.currentTimeMillis();
                        if (status.getOnline() == 1 && status.getValue1() == 1) {
                            // the alarm stays active for 180 seconds after the last update
                            long endTime = status.getUpdateTime() + 180000L;
                            long cd = endTime - now;
                            // A status with 1000 ms or less left does not trigger, and the loop
                            // moves on to the next status. For example, an update 179500 ms ago
                            // leaves 500 ms and is skipped.
                            if (cd > 1000) {
                                isOccur = true;
                                countdown = cd > 0 ? cd : 0;

                                break;
                            }
                        }
                    } else {
                        if (status.getOnline() == 1 && status.getValue1() == 1) {
                            isOccur = true;

                            break;
                        }
                    }
                }
            }
        }
        map.put("isMustShow", isOccur);
        map.put("countDownMax", countdown);
        return map;
    }

    /**
     * Removes in place through the iterator, which avoids a ConcurrentModificationException. A
     * type-14 device is dropped when it has no camera info or its camera type is not a
     * security-alert type. Null entries and other types are kept, and a null or empty list is left
     * unchanged.
     */
    private static void filterCameras(List<Device> devices) {
        if (devices != null && devices.size() > 0) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            for (Iterator<Device> it = devices.iterator(); it.hasNext(); ) {
                Device device = it.next();
                if (device != null && device.getDeviceType() == 14) {
                    CameraInfo cameraInfo = cameraInfoDao.getCameraInfo(device.getUid());
                    if (cameraInfo == null || !CameraModelHelper.isSecurityAlertType(cameraInfo.getType())) {
                        it.remove(); //从devices中移除该设备
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the type of the first device whose id equals deviceId. It returns
     * 0 when the list is null, the id is invalid, or nothing matches.
     */
    private static int getDeviceTypeById(List<Device> devices, String deviceId) {
        if (devices != null && !IdValidator.isInvalid(deviceId)) {
            for (Device device : devices) {
                if (device.getDeviceId().equals(deviceId)) {
                    return device.getDeviceType();
                }
            }
        }
        return 0;
    }

    /**
     * Types 46 to 49 share one tip string. Any type not listed returns an empty string rather than
     * null.
     */
    public static String getSensorAddTip(Context context, int deviceType) {
        if (26 == deviceType) {
            return context.getResources().getString(R.string.device_add_human_body_sensor);
        } else if (46 == deviceType || 47 == deviceType
                || 48 == deviceType || 49 == deviceType) {
            return context.getResources().getString(R.string.device_add_magnetometer);
        } else if (27 == deviceType) {
            return context.getResources().getString(R.string.device_add_smoke_sensor);
        } else if (25 == deviceType) {
            return context.getResources().getString(R.string.device_add_flammable_gas_sensor);
        } else if (55 == deviceType) {
            return context.getResources().getString(R.string.device_add_co_sensor);
        } else if (54 == deviceType) {
            return context.getResources().getString(R.string.device_add_flooding_detector);
        } else if (56 == deviceType) {
            return context.getResources().getString(R.string.device_add_emergency_button);
        } else if (21 == deviceType) {
            return context.getResources().getString(R.string.device_type_LOCK_21);
        } else if (14 == deviceType) {
            return context.getResources().getString(R.string.device_add_camera);
        }
        return "";
    }

    /**
     * Arm values 0, 1 and 2 share the first voice string, and 3 to 8 map to voice2 through voice7
     * in order. Any other value, including negatives, returns an empty string.
     */
    public static String getArmVoice(Context context, int arm) {
        switch (arm) {
            case 0:
            case 1:
            case 2:
                return context.getResources().getString(R.string.arm_voice1);
            case 3:
                return context.getResources().getString(R.string.arm_voice2);
            case 4:
                return context.getResources().getString(R.string.arm_voice3);
            case 5:
                return context.getResources().getString(R.string.arm_voice4);
            case 6:
                return context.getResources().getString(R.string.arm_voice5);
            case 7:
                return context.getResources().getString(R.string.arm_voice6);
            case 8:
                return context.getResources().getString(R.string.arm_voice7);
            default:
                return "";
        }
    }

    /**
     * Matches on device id, not on object identity. A null list or null device returns false.
     */
    public static boolean containsDevice(List<LocalSecuritySort> devices, Device device) {
        if (devices != null && device != null) {
            for (LocalSecuritySort backUp : devices) {
                if (backUp.getDeviceId().equals(device.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts in place in descending create time, newest first. The explicit comparisons avoid
     * subtracting longs. Collections.sort is stable, so devices with equal times keep their
     * relative order. Any element that is not a Device fails the cast with ClassCastException.
     */
    public static void sortDevicesByCreateTime(List<Device> deviceList) {
        if (deviceList != null) {
            Collections.sort(deviceList, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return compareCreateTime((Device) obj1, (Device) obj2);
                }

                public int compareCreateTime(Device device1, Device device2) {
                    if (device1.getCreateTime() > device2.getCreateTime()) {
                        return -1;
                    }
                    if (device1.getCreateTime() < device2.getCreateTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Same pattern as the create-time sort, ordering by descending sequence with equal sequences
     * left in their original order.
     */
    public static void sortMessagesBySequence(List<MessageSecurity> messages) {
        if (messages != null) {
            Collections.sort(messages, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return compareSequence((MessageSecurity) obj1, (MessageSecurity) obj2);
                }

                public int compareSequence(MessageSecurity message1, MessageSecurity message2) {
                    if (message1.getSequence() > message2.getSequence()) {
                        return -1;
                    }
                    if (message1.getSequence() < message2.getSequence()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Logs every family device, then returns true at the first device that isDeviceAvailable
     * accepts. A null or empty list gives false.
     */
    public static boolean isAnyDeviceAvailable(String familyId) {
        boolean res = false;

        List<Device> deviceList = DeviceIconUtil.getFamilyDevices(familyId);
        if (deviceList != null) {
            for (Device device : deviceList) {
                Logger2.getLogger().logInfo((Object) ("next=" + device.toString()));
            }
        }

        int listSize;
        if (deviceList != null) {
            listSize = deviceList.size();
            for (int i = 0; i < listSize; i++) {
                Device device = deviceList.get(i);

                if (!res) {
                    res = isDeviceAvailable(device);
                }

                if (res) {
                    break;
                }
            }
        }


        return res;
    }

    /**
     * A null device is unavailable. Type 14 needs camera info of a security-alert type. Type 21
     * must pass isSpecialAnyDevice. Type 115 is always rejected. Types not handled here default to
     * available.
     */
    public static boolean isDeviceAvailable(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 14) {
                CameraInfo cameraInfo = new CameraInfoDao().getCameraInfo(device.getUid());
                if (cameraInfo == null || !CameraModelHelper.isSecurityAlertType(cameraInfo.getType())) {
                    return false;
                }
            } else if (deviceType == 21) {
                if (!DeviceTypeHelper.isSpecialAnyDevice(device)) {
                    return false;
                }
            } else if (deviceType == 107) {
                // For other type-107 models, the binding is looked up by getBlueExtAddr() in
                // FamilyManager's current family, not in the family the caller passed to
                // isAnyDeviceAvailable.
                if (!DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                    String familyId = FamilyManager.getCurrentFamilyId();
                    // Both checks must pass: a gateway-bind record for the blue ext address, and
                    // the uid recognised as a hub.
                    if (UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, device.getBlueExtAddr()) == null
                            || !DeviceTypeHelper.isHubDevice(ViHomeApplication.getContext(), device.getUid())) {
                        return false;
                    }
                }

            } else if (deviceType == 115) {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * 移除不能做安防联动action的设备，过滤摄像头，Door Lock，sleep Device
     *
     * @param deviceList
     */
    public static List<Device> removeUnusableDevices(List<Device> deviceList) {
        // A null or empty input returns a new empty list. Otherwise the given list is modified in
        // place and returned as the same object.
        if (CollectionUtils.isEmpty(deviceList)) {
            return new ArrayList<Device>();
        }
        for (Iterator<Device> iterator = deviceList.iterator(); iterator.hasNext(); ) {
            Device device = iterator.next();
            if (device.getDeviceType() == 115) {
                //可眠传感器 排除
                iterator.remove();
            } else if (device.getDeviceType() == 21) {
                if (!DeviceTypeHelper.isSpecialAnyDevice(device)) { //非AnyDevice 门锁
                    iterator.remove();
                }
            } else if (device.getDeviceType() == 14) {
                //摄像头的区分
                CameraInfo cameraInfo = new CameraInfoDao().getCameraInfo(device.getUid());
                boolean needRemove = false;

                // Camera types -1, 1 and 2 are removed here and type 0 just below, so only cameras
                // with another type or with no camera info stay. That differs from
                // isDeviceAvailable, which rejects cameras with no info.
                if (cameraInfo != null && (cameraInfo.getType() == -1 || cameraInfo.getType() == 1 || cameraInfo.getType() == 2)) {
                    needRemove = true;
                }

                boolean isPrivateCloud = false;
                if (cameraInfo != null && cameraInfo.getType() == 0) {
                    isPrivateCloud = true;
                }

                if (needRemove) {
                    iterator.remove();
                } else if (isPrivateCloud) {
                    iterator.remove();
                }
            }
        }

        return deviceList;
    }


    /**
     * Collapses related types into one group code. For example, 48 maps to 46 and 95 maps to 26.
     * Types 54, 27, 25 and 56 map to themselves, and anything else maps to 0.
     */
    public static int mapDeviceTypeToGroup(int deviceType) {
        switch (deviceType) {
            case 46:
            case 47:
            case 48:
            case 49:
                return 46;
            case 54:
                return 54;
            case 26:
            case 95:
                return 26;
            case 27:
                return 27;
            case 25:
                return 25;
            case 56:
                return 56;
            default:
                return 0;
        }
    }
}
