/*
 * Orders device lists for display by putting each device into one of many buckets, chosen by its
 * device type and sometimes by its app device id, model or sub-type, and then joining the buckets
 * in a fixed order. arrangeDevices does the main bucketing. It can move some buckets into a
 * caller-supplied list of groups, calls itself once for devices without a room, and uses
 * appendGroup to insert blank Device objects as separators. sortDevices and sortGroups follow a
 * user-set sequence when any item has one; otherwise they fall back to type rules over
 * creation-time order. groupDevicesWithSeparators and orderByDeviceType are separate type-based
 * orderings, and the former relies on groupByTypeOrder and sortByModelAndCreateTime to order
 * devices of the listed thermostat types. All methods are static, and no state is kept between
 * calls.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holder of static ordering helpers. Most methods return a newly built list; sortDevices and
 * sortGroups hand back their own argument when it is empty.
 */
public class DeviceSorter {

    /**
     * Plain ordering with no group list and no separators. Devices with no room are gathered into
     * one group that comes first.
     */
    public static List<Device> arrangeDevices(List<Device> devices) {
        return arrangeDevices(devices, null, false, false, false);
    }

    /**
     * Same as the one-argument form, except that onlySubDevices leaves out each type-30 device
     * itself and keeps only the sub-devices DeviceDao returns for it.
     */
    public static List<Device> arrangeDevices(List<Device> devices, boolean onlySubDevices) {
        return arrangeDevices(devices, null, false, false, onlySubDevices);
    }

    /**
     * Fills list with the groups split out of the main ordering and returns everything else.
     * Because hasSeparator is true, a blank Device follows every non-empty group.
     */
    public static List<Device> arrangeDevices(List<Device> devices, List<List<Device>> list) {
        return arrangeDevices(devices, list, true, false, false);
    }

    /**
     * Each device goes into at most one bucket, following the if/else chain, so the first matching
     * test wins; for example, a device of type 20 or with app device id 13 lands in type20Devices
     * even if a later test would also match. When list is non-null, thirteen buckets go into it as
     * separate groups instead of into the result; when it is null, the same buckets are appended
     * near the end of the result. The internal recursive call passes hasNoRoom as true, which
     * switches off the no-room bucket.
     */
    public static List<Device> arrangeDevices(List<Device> devices, List<List<Device>> list,
                                              boolean hasSeparator, boolean hasNoRoom, boolean onlySubDevices) {
        List<Device> result = new ArrayList<Device>();
        // Null or empty input still clears the caller's group list, so groups from an earlier call
        // never survive into this one.
        if (devices == null || devices.isEmpty()) {
            if (list != null) {
                list.clear();
            }
            return result;
        }

        // One bucket per category. The order of the appendGroup calls further down, not the order
        // of these declarations, sets the output order.
        List<Device> type20Devices = new ArrayList<Device>();
        List<Device> type57Devices = new ArrayList<Device>();
        List<Device> type120Devices = new ArrayList<Device>();
        List<Device> type1Devices = new ArrayList<Device>();
        List<Device> type0Devices = new ArrayList<Device>();
        List<Device> type38Devices = new ArrayList<Device>();
        List<Device> type19Devices = new ArrayList<Device>();
        List<Device> type116Devices = new ArrayList<Device>();
        List<Device> type2Devices = new ArrayList<Device>();
        List<Device> combinedDevices = new ArrayList<Device>();
        List<Device> type11Devices = new ArrayList<Device>();
        List<Device> type5Devices = new ArrayList<Device>();
        List<Device> type6Devices = new ArrayList<Device>();
        List<Device> type32Devices = new ArrayList<Device>();
        List<Device> type33Devices = new ArrayList<Device>();
        List<Device> type107Devices = new ArrayList<Device>();
        List<Device> type21Devices = new ArrayList<Device>();
        List<Device> sensorTypeDevices = new ArrayList<Device>();
        List<Device> type9Devices = new ArrayList<Device>();
        List<Device> type66Devices = new ArrayList<Device>();
        List<Device> type65Devices = new ArrayList<Device>();
        List<Device> type26Devices = new ArrayList<Device>();
        List<Device> type46Devices = new ArrayList<Device>();
        List<Device> type22Devices = new ArrayList<Device>();
        List<Device> type23Devices = new ArrayList<Device>();
        List<Device> type27Devices = new ArrayList<Device>();
        List<Device> type55Devices = new ArrayList<Device>();
        List<Device> type25Devices = new ArrayList<Device>();
        List<Device> type54Devices = new ArrayList<Device>();
        List<Device> type56Devices = new ArrayList<Device>();
        List<Device> type14Devices = new ArrayList<Device>();
        List<Device> type16Devices = new ArrayList<Device>();
        List<Device> type62Devices = new ArrayList<Device>();
        List<Device> otherDevices = new ArrayList<Device>();
        List<Device> type43Devices = new ArrayList<Device>();
        List<Device> type29Devices = new ArrayList<Device>();
        List<Device> wfgWfuDevices = new ArrayList<Device>();
        List<Device> type52Devices = new ArrayList<Device>();
        List<Device> type30Devices = new ArrayList<Device>();
        List<Device> noRoomDevices = new ArrayList<Device>();
        List<Device> type36Devices = new ArrayList<Device>();
        List<Device> type108Devices = new ArrayList<Device>();
        List<Device> type112Devices = new ArrayList<Device>();

        // Both singletons are fetched once for the loop; DeviceDao is needed only for the
        // sub-devices of type-30 devices.
        DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Each device is examined once and added to at most one bucket; devices dropped by the
        // camera-child check below go nowhere.
        for (Device device : devices) {
            int deviceType = device.getDeviceType();
            int appDeviceId = device.getAppDeviceId();
            String model = device.getModel();
            //不支持局域网，且不是特殊设备，且房间为空，且不是过滤掉未分类的设备，
            if (!DeviceTypeHelper.getInstance().isLanSupported(device) && !isSpecialDeviceType(deviceType) && TextUtils.isEmpty(device.getRoomId())
                    && !hasNoRoom) {
                // A device goes here when it is not LAN-supported, is not one of the special
                // types, has an empty room id, and this is not the recursive call. Such devices
                // skip every other test and are later ordered by one recursive call and placed as
                // a single group.
                noRoomDevices.add(device);
                continue;
            }
            //摄像头通道设备过滤掉
            if (DeviceTypeHelper.isCameraChildDevice(device)) {
                // Camera child devices are left out of the output entirely, but remainingCount
                // below still counts them because it starts from devices.size().
                continue;
            }

            // Chain order settles overlaps. For example, a type-5 device with app device id 0XFFFD
            // fails the type5 test and reaches the type36 branch, unless isSensorType or another
            // earlier test claims it first.
            if (deviceType == 20
                    || appDeviceId == 13) {
                type20Devices.add(device);
            } else if (deviceType == 11
                    || appDeviceId == 10) {
                type11Devices.add(device);
            } else if (deviceType == 5 && device.getAppDeviceId() != 0XFFFD) {
                type5Devices.add(device);
            } else if (DeviceUtils.isSensorType(deviceType)) {
                sensorTypeDevices.add(device);
            } else if (deviceType == 16
                    || appDeviceId == 6) {
                type16Devices.add(device);
            } else if (deviceType == 62 || deviceType == 132 || deviceType == 15
                    || appDeviceId == 4) {
                type62Devices.add(device);
            } else if (deviceTypeHelper.isType29Only(deviceType)) {
                if (!deviceTypeHelper.isWfgModel(model) && !deviceTypeHelper.isWfuModel(model)) {
                    type29Devices.add(device);
                } else {
                    wfgWfuDevices.add(device);
                }
            } else if (deviceTypeHelper.isType52Only(deviceType)) {
                type52Devices.add(device);
            } else if (deviceType == 36 || (deviceType == 5 && device.getAppDeviceId() == 0XFFFD)) {
                type36Devices.add(device);
            } else {
                // The remaining devices are bucketed by exact type. Several types share a bucket,
                // such as 1 with 102, 9 with 10 and 17, or 46 to 49, and any type not listed ends
                // up in otherDevices.
                switch (deviceType) {
                    case 0:
                        type0Devices.add(device);
                        break;
                    case 1:
                    case 102:
                        type1Devices.add(device);
                        break;
                    case 2:
                        type2Devices.add(device);
                        break;
                    case 6:
                        type6Devices.add(device);
                        break;
                    case 9:
                    case 10:
                    case 17:
                        type9Devices.add(device);
                        break;
                    case 14:
                        type14Devices.add(device);
                        break;
                    case 19:
                        type19Devices.add(device);
                        break;
                    case 21:
                        type21Devices.add(device);
                        break;
                    case 22:
                        type22Devices.add(device);
                        break;
                    case 23:
                        type23Devices.add(device);
                        break;
                    case 25:
                        type25Devices.add(device);
                        break;
                    case 26:
                        type26Devices.add(device);
                        break;
                    case 27:
                        type27Devices.add(device);
                        break;
                    case 30:
                        type30Devices.add(device);
                        break;
                    case 32:
                        type32Devices.add(device);
                        break;
                    case 33:
                        type33Devices.add(device);
                        break;
                    case 38:
                        type38Devices.add(device);
                        break;
                    case 43:
                        type43Devices.add(device);
                        break;
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        type46Devices.add(device);
                        break;
                    case 54:
                        type54Devices.add(device);
                        break;
                    case 55:
                        type55Devices.add(device);
                        break;
                    case 56:
                        type56Devices.add(device);
                        break;
                    case 57:
                        type57Devices.add(device);
                        break;
                    case 65:
                        type65Devices.add(device);
                        break;
                    case 66:
                        type66Devices.add(device);
                        break;
                    case 107:
                        type107Devices.add(device);
                        break;
                    case 108:
                        type108Devices.add(device);
                        break;
                    case 112:
                        type112Devices.add(device);
                        break;
                    case 116:
                        type116Devices.add(device);
                        break;
                    case 120:
                        type120Devices.add(device);
                        break;
                    default:
                        otherDevices.add(device);
                        break;
                }
            }
        }

        // 未放入分组的设备数
        int remainingCount = devices.size();
        // remainingCount starts at the full input size, including skipped camera children and
        // no-room devices, and each non-empty bucket moved into list subtracts its size. For
        // example, 10 devices, 3 of them in type65Devices and 5 in type22Devices, leave 2.
        if (list != null) {
            list.clear();
            // The order of these adds is the order of groups in list. Each added group is the
            // bucket object itself, so later changes to a bucket would show in list.
            if (!type65Devices.isEmpty()) {
                list.add(type65Devices);
                remainingCount -= type65Devices.size();
            }
            if (!type66Devices.isEmpty()) {
                list.add(type66Devices);
                remainingCount -= type66Devices.size();
            }
            if (!type22Devices.isEmpty()) {
                list.add(type22Devices);
                remainingCount -= type22Devices.size();
            }
            if (!type23Devices.isEmpty()) {
                list.add(type23Devices);
                remainingCount -= type23Devices.size();
            }
            if (!type107Devices.isEmpty()) {
                list.add(type107Devices);
                remainingCount -= type107Devices.size();
            }
            if (!type21Devices.isEmpty()) {
                list.add(type21Devices);
                remainingCount -= type21Devices.size();
            }
            if (!type46Devices.isEmpty()) {
                list.add(type46Devices);
                remainingCount -= type46Devices.size();
            }
            if (!type26Devices.isEmpty()) {
                list.add(type26Devices);
                remainingCount -= type26Devices.size();
            }
            if (!type27Devices.isEmpty()) {
                list.add(type27Devices);
                remainingCount -= type27Devices.size();
            }
            if (!type55Devices.isEmpty()) {
                list.add(type55Devices);
                remainingCount -= type55Devices.size();
            }
            if (!type25Devices.isEmpty()) {
                list.add(type25Devices);
                remainingCount -= type25Devices.size();
            }
            if (!type54Devices.isEmpty()) {
                list.add(type54Devices);
                remainingCount -= type54Devices.size();
            }
            if (!type56Devices.isEmpty()) {
                list.add(type56Devices);
                remainingCount -= type56Devices.size();
            }
        }

        // mixedDevices always starts with type2Devices; whether the type43 group joins it depends
        // on remainingCount.
        List<Device> mixedDevices = new ArrayList<Device>();
        mixedDevices.addAll(type2Devices);
        // type29 and WFG/WFU devices are appended to type43Devices, in that order, so all three
        // travel as one group.
        type43Devices.addAll(type29Devices);
        type43Devices.addAll(wfgWfuDevices);
        // 剩余设备少于三个时放在首位
        if (list != null && remainingCount < 3) {
            // This branch runs only when a group list was given and fewer than three devices are
            // counted as left, for example remainingCount 2. If no group went into list, a blank
            // Device is put first. The type43 group is then added directly rather than through
            // appendGroup, so no separator follows it.
            if (list.isEmpty()) {
                result.add(new Device());
            }
            result.addAll(type43Devices);
        } else {
            // Otherwise the type43 group follows the type-2 devices inside mixedDevices and shares
            // that group's single separator.
            mixedDevices.addAll(type43Devices);
        }
        // Types 5 (without app id 0XFFFD), 6, 32, 33 and 11 are shown as one group in this fixed
        // order.
        combinedDevices.addAll(type5Devices);
        combinedDevices.addAll(type6Devices);
        combinedDevices.addAll(type32Devices);
        combinedDevices.addAll(type33Devices);
        combinedDevices.addAll(type11Devices);
        // The no-room devices are ordered by the same rules in one recursive call that has
        // hasNoRoom true, no group list and no separators. That call cannot recurse again, and its
        // output becomes one group placed ahead of every type bucket.
        if (!noRoomDevices.isEmpty() && !hasNoRoom) {
            noRoomDevices = arrangeDevices(noRoomDevices, null, false, true, onlySubDevices);
        }
        // These appendGroup calls set the display order. Empty buckets add nothing, not even a
        // separator.
        appendGroup(result, noRoomDevices, hasSeparator);
        appendGroup(result, type20Devices, hasSeparator);
        appendGroup(result, type57Devices, hasSeparator);
        appendGroup(result, type120Devices, hasSeparator);
        appendGroup(result, type1Devices, hasSeparator);
        appendGroup(result, type0Devices, hasSeparator);
        appendGroup(result, type38Devices, hasSeparator);
        appendGroup(result, type19Devices, hasSeparator);
        appendGroup(result, type116Devices, hasSeparator);
        appendGroup(result, mixedDevices, hasSeparator);
        appendGroup(result, type52Devices, hasSeparator);
        appendGroup(result, combinedDevices, hasSeparator);
        appendGroup(result, type36Devices, hasSeparator);
        appendGroup(result, type108Devices, hasSeparator);
        appendGroup(result, type112Devices, hasSeparator);
        // These two buckets are appended only when they were not already handed to list, so no
        // device appears both in list and in the result.
        if (list == null) {
            appendGroup(result, type107Devices, hasSeparator);
            appendGroup(result, type21Devices, hasSeparator);
        }
        appendGroup(result, sensorTypeDevices, hasSeparator);
        appendGroup(result, type9Devices, hasSeparator);
        // The same rule holds for the other eleven list buckets. Together with the two above, they
        // are exactly the thirteen buckets that may go into list earlier.
        if (list == null) {
            appendGroup(result, type65Devices, hasSeparator);
            appendGroup(result, type66Devices, hasSeparator);
            appendGroup(result, type46Devices, hasSeparator);
            appendGroup(result, type26Devices, hasSeparator);
            appendGroup(result, type22Devices, hasSeparator);
            appendGroup(result, type23Devices, hasSeparator);
            appendGroup(result, type27Devices, hasSeparator);
            appendGroup(result, type55Devices, hasSeparator);
            appendGroup(result, type25Devices, hasSeparator);
            appendGroup(result, type54Devices, hasSeparator);
            appendGroup(result, type56Devices, hasSeparator);
        }
        appendGroup(result, type14Devices, hasSeparator);
        // Each type-30 device becomes its own group: its sub-devices in the order
        // DeviceDao.sortSubDevices returns, then the device itself unless onlySubDevices is set.
        // With onlySubDevices set and no sub-devices, the group is empty and adds nothing.
        for (Device device : type30Devices) {
            List<Device> subDevices = new ArrayList<Device>();
            subDevices.addAll(deviceDao.sortSubDevices(device));
            if (!onlySubDevices) {
                subDevices.add(device);
            }
            appendGroup(result, subDevices, hasSeparator);
        }
        // Type 16 devices come next, then the group of types 62, 132 and 15 (or app id 4), and
        // finally every unmatched type.
        appendGroup(result, type16Devices, hasSeparator);
        appendGroup(result, type62Devices, hasSeparator);
        appendGroup(result, otherDevices, hasSeparator);
        return result;
    }


    /**
     * Adds a non-empty group and, when hasSeparator is set, one blank Device after it as the
     * separator. Empty groups are skipped, so an empty bucket never produces a lone separator.
     */
    private static void appendGroup(List<Device> targetList, List<Device> groupList, boolean hasSeparator) {
        if (!groupList.isEmpty()) {
            targetList.addAll(groupList);
            if (hasSeparator) {
                targetList.add(new Device());
            }
        }
    }

    /**
     * 对设备列表进行排序.<br/>
     * 如果未设置排序，按设备类型分类;有设置排序，则按照设置的排序。
     *
     * @param devices 设备列表
     * @return 排序后的列表
     */
    public static List<Device> sortDevices(List<Device> devices) {
        // Returns the argument itself, not a copy, when CollectionUtils reports it empty.
        if (CollectionUtils.isEmpty(devices)) {
            return devices;
        }
        List<Device> noSequenceDevices = new ArrayList<Device>(); // 未设置sequence的设备
        List<Device> sequenceDevices = new ArrayList<Device>(); // 设置sequence的设备

        // A sequence of 0 counts as unset; any other value puts the device in the user-ordered
        // list.
        for (Device device : devices) {
            if (device.getSequence() == 0) {
                noSequenceDevices.add(device);
            } else {
                sequenceDevices.add(device);
            }
        }

        List<Device> resultDevices = new ArrayList<Device>();
        // Type buckets are used only when no device has a sequence. A single sequenced device
        // switches the whole list to the other branch, where types play no part.
        if (sequenceDevices.isEmpty()) {
            List<Device> type22Devices = new ArrayList<Device>();
            List<Device> type23Devices = new ArrayList<Device>();
            List<Device> type129Devices = new ArrayList<Device>();
            List<Device> type65Devices = new ArrayList<Device>();
            List<Device> type66Devices = new ArrayList<Device>();
            List<Device> type18Devices = new ArrayList<Device>();
            List<Device> type14PriorityDevices = new ArrayList<Device>();
            List<Device> type14Devices = new ArrayList<Device>();
            List<Device> type14LowPriorityDevices = new ArrayList<Device>();
            List<Device> type1Devices = new ArrayList<Device>();
            List<Device> type0Devices = new ArrayList<Device>();
            List<Device> type38Devices = new ArrayList<Device>();
            List<Device> typeMinus2Devices = new ArrayList<Device>();
            List<Device> type19Devices = new ArrayList<Device>();
            List<Device> type116Devices = new ArrayList<Device>();
            List<Device> type43Devices = new ArrayList<Device>();
            List<Device> type29Devices = new ArrayList<Device>();
            List<Device> type2Devices = new ArrayList<Device>();
            List<Device> categorizedSensorDevices = new ArrayList<Device>();
            List<Device> categorizedType52Devices = new ArrayList<Device>();
            List<Device> categorizedType77Devices = new ArrayList<Device>();
            List<Device> categorizedType119Devices = new ArrayList<Device>();
            List<Device> categorizedType5Devices = new ArrayList<Device>();
            List<Device> categorizedType7Devices = new ArrayList<Device>();
            List<Device> categorizedType58Devices = new ArrayList<Device>();
            List<Device> categorizedType32Devices = new ArrayList<Device>();
            List<Device> categorizedType6Devices = new ArrayList<Device>();
            List<Device> categorizedType59Devices = new ArrayList<Device>();
            List<Device> categorizedType60Devices = new ArrayList<Device>();
            List<Device> categorizedType67Devices = new ArrayList<Device>();
            List<Device> secondaryType119Devices = new ArrayList<Device>();
            List<Device> secondaryType5Devices = new ArrayList<Device>();
            List<Device> secondaryType7Devices = new ArrayList<Device>();
            List<Device> secondaryType58Devices = new ArrayList<Device>();
            List<Device> secondaryType32Devices = new ArrayList<Device>();
            List<Device> secondaryType6Devices = new ArrayList<Device>();
            List<Device> secondaryType59Devices = new ArrayList<Device>();
            List<Device> secondaryType60Devices = new ArrayList<Device>();
            List<Device> categorizedType33Devices = new ArrayList<Device>();
            List<Device> categorizedType30Devices = new ArrayList<Device>();
            List<Device> extraDevices = new ArrayList<Device>();
            List<Device> type5Devices = new ArrayList<Device>();
            List<Device> type6Devices = new ArrayList<Device>();
            List<Device> type32Devices = new ArrayList<Device>();
            List<Device> type33Devices = new ArrayList<Device>();
            List<Device> type11Devices = new ArrayList<Device>();
            List<Device> type8Devices = new ArrayList<Device>();
            List<Device> type42Devices = new ArrayList<Device>();
            List<Device> type4Devices = new ArrayList<Device>();
            List<Device> type37Devices = new ArrayList<Device>();
            List<Device> type3Devices = new ArrayList<Device>();
            List<Device> type39Devices = new ArrayList<Device>();
            List<Device> type118Devices = new ArrayList<Device>();
            List<Device> type101Devices = new ArrayList<Device>();
            List<Device> type128Devices = new ArrayList<Device>();
            List<Device> type57Devices = new ArrayList<Device>();
            List<Device> type120Devices = new ArrayList<Device>();
            List<Device> type36Devices = new ArrayList<Device>();
            List<Device> type52Devices = new ArrayList<Device>();
            List<Device> trailingDevices = new ArrayList<Device>();
            List<Device> type9Devices = new ArrayList<Device>();
            List<Device> type108Devices = new ArrayList<Device>();
            List<Device> type112Devices = new ArrayList<Device>();
            List<Device> type107Devices = new ArrayList<Device>(1);
            List<Device> splitType107Devices = new ArrayList<Device>(1);
            List<Device> mainSplitType107Devices = new ArrayList<Device>(1);
            List<Device> otherDevices = new ArrayList<Device>();
            // Sorting before bucketing means each bucket keeps the creation-time order given by
            // DeviceCreateTimeComparator, because the loop adds devices in sorted order.
            Collections.sort(noSequenceDevices, new DeviceCreateTimeComparator());
            for (Device device : noSequenceDevices) {
                int deviceType = device.getDeviceType();
                // The first matching test wins, so the exact-type checks placed above
                // isGatewayOrCamera take precedence; a type-2 device goes to type2Devices whatever
                // isGatewayOrCamera says about it.
                if (deviceType == 22) {
                    type22Devices.add(device);
                } else if (deviceType == 23) {
                    type23Devices.add(device);
                } else if (deviceType == 129) {
                    type129Devices.add(device);
                } else if (deviceType == 65) {
                    type65Devices.add(device);
                } else if (deviceType == 66) {
                    type66Devices.add(device);
                } else if (deviceType == 18) {
                    type18Devices.add(device);
                } else if (deviceType == 14) {
                    // Type 14 splits three ways: models passing isRDeviceModel come first,
                    // camera-info devices come last, and the rest sit between them.
                    if (DeviceTypeHelper.isRDeviceModel(device.getModel())) {
                        type14PriorityDevices.add(device);
                    } else if (DeviceTypeHelper.getInstance().isCameraInfoDevice(device)) {
                        type14LowPriorityDevices.add(device);
                    } else {
                        type14Devices.add(device);
                    }
                } else if (deviceType == 1 || deviceType == 102) {
                    type1Devices.add(device);
                } else if (deviceType == 0) {
                    type0Devices.add(device);
                } else if (deviceType == -2) {
                    // Type -2 devices that fail isGroupDevice are added to no bucket, so they do
                    // not appear in the result.
                    if (DeviceTypeHelper.getInstance().isGroupDevice(device)) {
                        typeMinus2Devices.add(device);
                    }
                } else if (deviceType == 38) {
                    type38Devices.add(device);
                } else if (deviceType == 19) {
                    type19Devices.add(device);
                } else if (deviceType == 116) {
                    type116Devices.add(device);
                } else if (deviceType == 43) {
                    type43Devices.add(device);
                } else if (deviceType == 29) {
                    type29Devices.add(device);
                } else if (deviceType == 2) {
                    type2Devices.add(device);
                } else if (DeviceTypeHelper.isGatewayOrCamera(device)) {
                    if (DeviceUtils.isSensorType(deviceType)) {
                        categorizedSensorDevices.add(device);
                    } else if (deviceType == 52) {
                        categorizedType52Devices.add(device);
                    } else if (deviceType == 77 || deviceType == 78) {
                        categorizedType77Devices.add(device);
                    } else if (deviceType == 5) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType5Devices.add(device);
                        } else {
                            categorizedType5Devices.add(device);
                        }
                    } else if (deviceType == 58) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType58Devices.add(device);
                        } else {
                            categorizedType58Devices.add(device);
                        }
                    } else if (deviceType == 7) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType7Devices.add(device);
                        } else {
                            categorizedType7Devices.add(device);
                        }
                    } else if (deviceType == 32) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType32Devices.add(device);
                        } else {
                            categorizedType32Devices.add(device);
                        }
                    } else if (deviceType == 6) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType6Devices.add(device);
                        } else {
                            categorizedType6Devices.add(device);
                        }
                    } else if (deviceType == 59) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType59Devices.add(device);
                        } else {
                            categorizedType59Devices.add(device);
                        }
                    } else if (deviceType == 60) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType60Devices.add(device);
                        } else {
                            categorizedType60Devices.add(device);
                        }
                    } else if (deviceType == 119) {
                        if (DeviceTypeHelper.isCameraChildDevice(device)) {
                            secondaryType119Devices.add(device);
                        } else {
                            categorizedType119Devices.add(device);
                        }
                    } else if (deviceType == 33) {
                        categorizedType33Devices.add(device);
                    } else if (deviceType == 30) {
                        categorizedType30Devices.add(device);
                    } else if (deviceType == 67) {
                        categorizedType67Devices.add(device);
                    } else {
                        // 其余的归入类型8/34的列表
                        type8Devices.add(device);
                    }
                } else if (DeviceTypeHelper.isExtraDevice(device)) {
                    // extraDevices is checked before the plain type tests, so a type-5 device
                    // reaches type5Devices only if both isGatewayOrCamera and isExtraDevice are
                    // false for it.
                    extraDevices.add(device);
                } else if (deviceType == 5) {
                    type5Devices.add(device);
                } else if (deviceType == 6) {
                    type6Devices.add(device);
                } else if (deviceType == 32) {
                    type32Devices.add(device);
                } else if (deviceType == 33) {
                    type33Devices.add(device);
                } else if (deviceType == 11) {
                    type11Devices.add(device);
                } else if (deviceType == 8 || deviceType == 34) {
                    type8Devices.add(device);
                } else if (deviceType == 42 || deviceType == 35) {
                    type42Devices.add(device);
                } else if (deviceType == 4) {
                    type4Devices.add(device);
                } else if (deviceType == 37 || deviceType == 110) {
                    type37Devices.add(device);
                } else if (deviceType == 3 || deviceType == 109) {
                    type3Devices.add(device);
                } else if (deviceType == 39) {
                    type39Devices.add(device);
                } else if (deviceType == 118) {
                    type118Devices.add(device);
                } else if (deviceType == 101) {
                    type101Devices.add(device);
                } else if (deviceType == 128) {
                    type128Devices.add(device);
                } else if (deviceType == 57) {
                    type57Devices.add(device);
                } else if (deviceType == 120) {
                    type120Devices.add(device);
                } else if (deviceType == 36) {
                    type36Devices.add(device);
                } else if (deviceType == 52) {
                    type52Devices.add(device);
                } else if (DeviceUtils.isType12Device(device)) {
                    // isType12Device is tested before types 9, 10, 108, 112 and 107, so a device
                    // of those types that passes it lands in trailingDevices instead.
                    trailingDevices.add(device);
                } else if (deviceType == 9 || deviceType == 10) {
                    type9Devices.add(device);
                } else if (deviceType == 108) {
                    type108Devices.add(device);
                } else if (deviceType == 112) {
                    type112Devices.add(device);
                } else if (deviceType == 107) {
                    // Type 107 splits three ways and is output as: devices failing isBlueDevice,
                    // then devices passing isBlueDevice and isWifiModuleDevice, then the remaining
                    // isBlueDevice devices.
                    if (DeviceTypeHelper.getInstance().isBlueDevice(device)) {
                        if (DeviceTypeHelper.getInstance().isWifiModuleDevice(device)) {
                            mainSplitType107Devices.add(device);
                        } else {
                            splitType107Devices.add(device);
                        }
                    } else {
                        type107Devices.add(device);
                    }
                } else {
                    otherDevices.add(device);
                }
            }
            // The order of concatenation is the display order; within each bucket the order is
            // still creation time.
            resultDevices.addAll(type22Devices);
            resultDevices.addAll(type23Devices);
            resultDevices.addAll(type129Devices);
            resultDevices.addAll(type65Devices);
            resultDevices.addAll(type66Devices);
            resultDevices.addAll(type18Devices);
            resultDevices.addAll(type14PriorityDevices);
            resultDevices.addAll(type14Devices);
            resultDevices.addAll(type14LowPriorityDevices);
            resultDevices.addAll(type107Devices);
            resultDevices.addAll(mainSplitType107Devices);
            resultDevices.addAll(splitType107Devices);
            resultDevices.addAll(type1Devices);
            resultDevices.addAll(type0Devices);
            resultDevices.addAll(typeMinus2Devices);
            resultDevices.addAll(type38Devices);
            resultDevices.addAll(type19Devices);
            resultDevices.addAll(type116Devices);
            resultDevices.addAll(type43Devices);
            resultDevices.addAll(type29Devices);
            resultDevices.addAll(type2Devices);
            resultDevices.addAll(categorizedSensorDevices);
            resultDevices.addAll(categorizedType52Devices);
            resultDevices.addAll(categorizedType77Devices);
            resultDevices.addAll(categorizedType119Devices);
            resultDevices.addAll(categorizedType5Devices);
            resultDevices.addAll(categorizedType58Devices);
            resultDevices.addAll(categorizedType7Devices);
            resultDevices.addAll(categorizedType32Devices);
            resultDevices.addAll(categorizedType6Devices);
            resultDevices.addAll(categorizedType59Devices);
            resultDevices.addAll(categorizedType60Devices);
            resultDevices.addAll(categorizedType67Devices);
            resultDevices.addAll(secondaryType119Devices);
            resultDevices.addAll(secondaryType5Devices);
            resultDevices.addAll(secondaryType58Devices);
            resultDevices.addAll(secondaryType7Devices);
            resultDevices.addAll(secondaryType32Devices);
            resultDevices.addAll(secondaryType6Devices);
            resultDevices.addAll(secondaryType59Devices);
            resultDevices.addAll(secondaryType60Devices);
            resultDevices.addAll(categorizedType33Devices);
            resultDevices.addAll(categorizedType30Devices);
            resultDevices.addAll(extraDevices);
            resultDevices.addAll(type5Devices);
            resultDevices.addAll(type6Devices);
            resultDevices.addAll(type32Devices);
            resultDevices.addAll(type33Devices);
            resultDevices.addAll(type11Devices);
            resultDevices.addAll(type8Devices);
            resultDevices.addAll(type42Devices);
            resultDevices.addAll(type4Devices);
            resultDevices.addAll(type37Devices);
            resultDevices.addAll(type3Devices);
            resultDevices.addAll(type39Devices);
            resultDevices.addAll(type118Devices);
            resultDevices.addAll(type101Devices);
            resultDevices.addAll(type128Devices);
            resultDevices.addAll(type57Devices);
            resultDevices.addAll(type120Devices);
            resultDevices.addAll(type36Devices);
            resultDevices.addAll(type108Devices);
            resultDevices.addAll(type112Devices);
            resultDevices.addAll(type52Devices);
            resultDevices.addAll(trailingDevices);
            resultDevices.addAll(type9Devices);
            resultDevices.addAll(otherDevices);
        } else {// 如果设备设置过排序，先对二种列表进行排序，然后合成一个。

            // 对默认排序的设备按创建时间排序
            Collections.sort(noSequenceDevices, new DeviceCreateTimeComparator());

            // 对设置过排序的设备按sequence排序
            Collections.sort(sequenceDevices, new DeviceSequenceComparator());

            // Unsequenced devices come first and user-sequenced ones after them, each part sorted
            // by its own comparator.
            resultDevices.addAll(noSequenceDevices);
            resultDevices.addAll(sequenceDevices);
        }
        return resultDevices;
    }

    /**
     * Splits groups the same way as sortDevices, with sequence 0 meaning unset. If no group is
     * sequenced, only groups of group type 4 are returned, in creation-time order; otherwise every
     * group is returned, unsequenced ones first. Returns the argument itself when CollectionUtils
     * reports it empty.
     */
    public static List<DeviceGroup> sortGroups(List<DeviceGroup> groups) {
        if (CollectionUtils.isEmpty(groups)) {
            return groups;
        }
        List<DeviceGroup> noSequenceGroups = new ArrayList<DeviceGroup>(); // 未设置sequence的设备
        List<DeviceGroup> sequenceGroups = new ArrayList<DeviceGroup>();

        for (DeviceGroup group : groups) {
            if (group.getSequence() == 0) {
                noSequenceGroups.add(group);
            } else {
                sequenceGroups.add(group);
            }
        }
        List<DeviceGroup> resultGroups = new ArrayList<DeviceGroup>();
        if (sequenceGroups.isEmpty()) {
            List<DeviceGroup> type4Groups = new ArrayList<DeviceGroup>();
            Collections.sort(noSequenceGroups, new DeviceGroupCreateTimeComparator());
            for (DeviceGroup group : noSequenceGroups) {
                // Groups of any other type are not added, so they are absent from this result.
                if (group.getGroupType() == 4) {
                    type4Groups.add(group);
                }
            }
            resultGroups.addAll(type4Groups);
        } else {
            // 对默认排序的设备按创建时间排序
            Collections.sort(noSequenceGroups, new DeviceGroupCreateTimeComparator());

            // 对设置过排序的设备按sequence排序
            Collections.sort(sequenceGroups, new DeviceGroupSequenceComparator());

            resultGroups.addAll(noSequenceGroups);
            resultGroups.addAll(sequenceGroups);// 将设置过排序的设备安排到了列表的最后
        }

        return resultGroups;
    }

    /**
     * 对设备列表进行分类，按照顺序放入列表。
     *
     * @param devices A list includes all devices.
     * @return A list grouped and sorted.
     */
    public static List<Device> groupDevicesWithSeparators(List<Device> devices, boolean hasSeparator) {
        // Each device lands in exactly one bucket. The buckets are then merged into four blocks in
        // a fixed order, and each non-empty block is followed by a blank Device when hasSeparator
        // is set.
        List<Device> localDevices = new ArrayList<Device>();
        List<Device> thermostatDevices = new ArrayList<Device>();
        List<Device> unLanSupportDoorDevices = new ArrayList<Device>();
        List<Device> specialModelDoorDevices = new ArrayList<Device>();
        List<Device> remoteAndThermostatDevices = new ArrayList<Device>();
        List<Device> magicMoveDevices = new ArrayList<Device>();
        List<Device> task72AndFitmentDevices = new ArrayList<Device>();
        List<Device> taskDevices = new ArrayList<Device>();
        List<Device> fitmentDevices = new ArrayList<Device>();
        List<Device> rgbDevices = new ArrayList<Device>();
        List<Device> otherDevices = new ArrayList<Device>(); // 其他设备

        List<Integer> thermostatTypes = new ArrayList<>(); // 按此顺序排列
        // This list is both the membership test in the loop and the order groupByTypeOrder
        // imposes; for example, input types 50, 62, 15 come out as 62, 15, 50.
        thermostatTypes.add(62);
        thermostatTypes.add(15);
        thermostatTypes.add(63);
        thermostatTypes.add(50);
        thermostatTypes.add(132);
        thermostatTypes.add(51);
        int deviceType;
        // devices must be non-null, since there is no empty check here; an empty list simply
        // yields an empty result.
        for (Device device : devices) {
            deviceType = device.getDeviceType();
            if (deviceType == 114) {
                localDevices.add(device);
            } else if (thermostatTypes.contains(deviceType)) {
                thermostatDevices.add(device);
            } else if (deviceType == 16) {
                // Type-16 devices with an empty model, or a model failing isSpecialModelThree,
                // come before the other type-16 devices within the first block.
                if (StringUtil.isEmpty(device.getModel()) || !DeviceTypeHelper.isSpecialModelThree(device.getModel())) {
                    unLanSupportDoorDevices.add(device);
                } else {
                    specialModelDoorDevices.add(device);
                }
            } else if (deviceType == 81) {
                magicMoveDevices.add(device);
            } else if (deviceType == 93) {
                // Type 93 is split by sub-device type: 96, -1 and -2 feed the third block in that
                // order, and any other sub-type goes with the other devices.
                int subDeviceType = device.getSubDeviceType();
                if (subDeviceType == 96) {
                    taskDevices.add(device);
                } else if (subDeviceType == -1) {
                    fitmentDevices.add(device);
                } else if (subDeviceType == -2) {
                    rgbDevices.add(device);
                } else {
                    otherDevices.add(device);
                }
            } else {
                otherDevices.add(device);
            }
        }
        List<Device> result = new ArrayList<>();

        // Reorders thermostatDevices in place by the order of thermostatTypes before it is copied
        // into the first block.
        groupByTypeOrder(thermostatDevices, thermostatTypes);
        // First block order: type 114 devices, then the ordered thermostat types, then the two
        // type-16 lists.
        remoteAndThermostatDevices.addAll(localDevices);
        if (CollectionUtils.isNotEmpty(thermostatDevices)) {
            remoteAndThermostatDevices.addAll(thermostatDevices);
        }
        remoteAndThermostatDevices.addAll(unLanSupportDoorDevices);
        remoteAndThermostatDevices.addAll(specialModelDoorDevices);
        if (remoteAndThermostatDevices.size() > 0) {
            result.addAll(remoteAndThermostatDevices);
            if (hasSeparator) {
                result.add(new Device());
            }
        }

        if (magicMoveDevices.size() > 0) {
            result.addAll(magicMoveDevices);
            if (hasSeparator) {
                result.add(new Device());
            }
        }

        // Third block order: sub-type 96, then -1, then -2, each in input order.
        task72AndFitmentDevices.addAll(taskDevices);
        task72AndFitmentDevices.addAll(fitmentDevices);
        task72AndFitmentDevices.addAll(rgbDevices);
        if (task72AndFitmentDevices.size() > 0) {
            result.addAll(task72AndFitmentDevices);
            if (hasSeparator) {
                result.add(new Device());
            }
        }

        // All unmatched devices form the last block, in input order.
        if (otherDevices.size() > 0) {
            result.addAll(otherDevices);
            if (hasSeparator) {
                result.add(new Device());
            }
        }
        return result;
    }


    /**
     * Keeps only the thirteen listed types and drops every other device. Output order is 107, 130,
     * 21, 26, 46, 47, 48, 49, 27, 25, 55, 54, 56, with input order kept within each type. Returns
     * a new list, and deviceList must be non-null.
     */
    public static List<Device> orderByDeviceType(List<Device> deviceList) {
        List<Device> type21Devices = new ArrayList<Device>();
        List<Device> type130Devices = new ArrayList<Device>();
        List<Device> type107Devices = new ArrayList<Device>();
        List<Device> type26Devices = new ArrayList<Device>();
        List<Device> type46Devices = new ArrayList<Device>();
        List<Device> type47Devices = new ArrayList<Device>();
        List<Device> type48Devices = new ArrayList<Device>();
        List<Device> type49Devices = new ArrayList<Device>();
        List<Device> type27Devices = new ArrayList<Device>();
        List<Device> type25Devices = new ArrayList<Device>();
        List<Device> type55Devices = new ArrayList<Device>();
        List<Device> type54Devices = new ArrayList<Device>();
        List<Device> type56Devices = new ArrayList<Device>();

        for (Device device : deviceList) {
            int type = device.getDeviceType();
            if (type == 21) {
                type21Devices.add(device);
            } else if (type == 130) {
                type130Devices.add(device);
            } else if (type == 107) {
                type107Devices.add(device);
            } else if (type == 26) {
                type26Devices.add(device);
            } else if (type == 46) {
                type46Devices.add(device);
            } else if (type == 47) {
                type47Devices.add(device);
            } else if (type == 48) {
                type48Devices.add(device);
            } else if (type == 49) {
                type49Devices.add(device);
            } else if (type == 27) {
                type27Devices.add(device);
            } else if (type == 25) {
                type25Devices.add(device);
            } else if (type == 55) {
                type55Devices.add(device);
            } else if (type == 54) {
                type54Devices.add(device);
            } else if (type == 56) {
                type56Devices.add(device);
            }
        }
        // The append order differs from the order of the if-chain: 107 and 130 are placed before
        // 21.
        List<Device> sortedDevice = new ArrayList<Device>();
        sortedDevice.addAll(type107Devices);
        sortedDevice.addAll(type130Devices);
        sortedDevice.addAll(type21Devices);
        sortedDevice.addAll(type26Devices);
        sortedDevice.addAll(type46Devices);
        sortedDevice.addAll(type47Devices);
        sortedDevice.addAll(type48Devices);
        sortedDevice.addAll(type49Devices);
        sortedDevice.addAll(type27Devices);
        sortedDevice.addAll(type25Devices);
        sortedDevice.addAll(type55Devices);
        sortedDevice.addAll(type54Devices);
        sortedDevice.addAll(type56Devices);
        return sortedDevice;
    }

    /**
     * Rearranges deviceList in place so its devices follow typeList order, with each type's run
     * sorted by sortByModelAndCreateTime. Every device's type must appear in typeList, because
     * otherwise map.get returns null. groupDevicesWithSeparators meets this by filtering with the
     * same list. Nothing changes when CollectionUtils reports either list empty.
     */
    private static void groupByTypeOrder(List<Device> deviceList, List<Integer> typeList) {
        if (CollectionUtils.isNotEmpty(deviceList) && CollectionUtils.isNotEmpty(typeList)) {
            // LinkedHashMap keeps insertion order, so values() yields the per-type lists in
            // typeList order; a type repeated in typeList keeps its first position.
            Map<Integer, List<Device>> typeDeviceMap = new LinkedHashMap<>();
            for (Integer type : typeList) {
                typeDeviceMap.put(type, new ArrayList<Device>());
            }
            for (Device device : deviceList) {
                typeDeviceMap.get(device.getDeviceType()).add(device);
            }
            Collection<List<Device>> lists = typeDeviceMap.values();
            for (List<Device> list : lists) {
                sortByModelAndCreateTime(list);
            }
            // Clearing deviceList leaves the per-type lists untouched, because they hold their own
            // references, so they can be added back right after.
            deviceList.clear();
            for (List<Device> list : lists) {
                deviceList.addAll(list);
            }
        }
    }

    /**
     * Sorts by model, then again by creation time. Collections.sort is stable, so devices with
     * equal creation times keep their model order. Example: A(model b, time 5), B(model a, time
     * 5), C(model c, time 1) become B, A, C after the first sort and C, B, A after the second.
     * Models are compared with String.compareTo, so they are expected to be non-null.
     */
    private static void sortByModelAndCreateTime(List<Device> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    return compareModel((Device) o, (Device) t1);
                }

                public int compareModel(Device o1, Device o2) {
                    return o1.getModel().compareTo(o2.getModel());
                }
            });
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    return compareCreateTime((Device) o, (Device) t1);
                }

                public int compareCreateTime(Device o1, Device o2) {
                    // Only the sign of the difference matters; it is mapped to -1, 0 or 1 as
                    // Comparator requires.
                    float v = o1.getCreateTime() - o2.getCreateTime();
                    if (v > 0) {
                        return 1;
                    } else if (v < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * 获取该设备类型是否为特殊设备
     *
     * @param deviceType 设备类型
     * @return true:是特殊设备，false:不是特殊设备
     */
    private static boolean isSpecialDeviceType(int deviceType) {
        // True only for types 21 to 27 except 24, 46 to 49, and 54 to 56. arrangeDevices uses it
        // to keep these types out of the no-room bucket even when they have no room and are not
        // LAN-supported.
        boolean isSpecialType;
        switch (deviceType) {
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
            case 27:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 55:
            case 56:
                isSpecialType = true;
                break;
            default:
                isSpecialType = false;
                break;
        }
        return isSpecialType;
    }

}
