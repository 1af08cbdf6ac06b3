/*
 * Translates between stored LinkageCondition records and the numeric condition codes that the
 * editing screens select, and decides which codes and devices to offer. computeConditionValue
 * derives a code from a record's linkage type, condition, statusType, value and authorizedId, plus
 * the triggering device's type (the subtype for type 93). createLinkageCondition works the other
 * way, and getLinkageConditions wraps it, appending any sub-condition, JSON-parsed conditions and
 * three default entries. The is*Device and is*Condition checks and getConditionStatus sort
 * conditions into event, complex and status kinds, some of them by recomputing the code. Device
 * data comes from DeviceDao and the current family from FamilyManager; the class keeps no mutable
 * state of its own.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.database.TableHelper;
import com.zenlavex.homemate.filter.FilterChain;
import com.zenlavex.homemate.filter.bound.BoundGatewayDeviceFilter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.ValueConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless helper: every member is static, and the only fields are constants, so calls can be
 * made in any order.
 */
public class LinkageConditionHelper {
    /**
     * These bit bounds describe the packed timing value from encodeTiming: bits 0 to 24 hold
     * seconds and bits 24 to 32 hold the week; getHighByte and getLowBits write the same bounds as
     * literals.
     */
    public static final int TIME_BIT_START = 0;
    public static final int TIME_BIT_END = 24;
    public static final int WEEK_BIT_END = 32;
    /**
     * The same number that getDefaultConditions writes as the value of its linkage type 2 (delay)
     * entry.
     */
    public static final int DEFAULT_DELAY_VALUE = 255;
    /**
     * The methods in this class compare against the literal numbers 3, 1, 2 and 0 rather than
     * these constants.
     */
    public static final int LINKAGE_TYPE_DEVICE = 3;
    public static final int LINKAGE_TYPE_TIME = 1;
    public static final int LINKAGE_TYPE_DELAY = 2;
    public static final int LINKAGE_TYPE_DEVICE_STATUS = 0;
    public static final int DEFAULT_THRESHOLD_VALUE = 20;
    /**
     * Stored as authorizedId when createLinkageCondition builds code 46; computeConditionValue
     * maps a lock condition carrying exactly this authorizedId back to 46.
     */
    private static final String AUTHORIZED_ID_OTHER = "-100";

    /**
     * @param device
     * @param linkageType
     * @param condition 待编辑的设备出现在联动条件中的条件值
     *                  {@link #computeConditionValue}
     * @param linkageCondition 需要匹配的联动条件
     * @return
     */
    public static boolean isDeviceConditionMatch(Device device, int linkageType, int condition, LinkageCondition linkageCondition) {
        // A null condition never matches, whatever device or code is passed.
        if (linkageCondition == null) {
            return false;
        }
        // A null device is treated the same as a device whose id is empty.
        String deviceId = "";
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // Two ways to match: a device-less request for linkage type 4 with code 35 matches any
        // non-null condition without reading its fields; otherwise the ids must be equal and the
        // code recomputed from the condition and this device must equal condition. Example: a type
        // 46 socket whose condition has value 0 recomputes to 4, so it matches only when condition
        // is 4.
        return (TextUtils.isEmpty(deviceId) && linkageType == 4 && condition == 35
                || !TextUtils.isEmpty(deviceId) && deviceId.equals(linkageCondition.getDeviceId())
                && computeConditionValue(linkageCondition, device, false) == condition);
    }

    /**
     * 把星期放在高8位、一天内的秒数放在低24位
     */
    public static int encodeTiming(int week, int timing) {
        // Example: week 0 and 8:00 give 28800 seconds in the low 24 bits and 0 in the top 8 bits.
        return ValueConverter.packBits(timing, 24, week, 8);
    }


    /**
     * Reads back bits 24 to 32, the week part of a value built by encodeTiming.
     */
    public static int getHighByte(int value) {
        return ValueConverter.extractBits(24, 32, value);
    }

    /**
     * Reads back bits 0 to 24, the seconds-of-day part of a value built by encodeTiming.
     */
    public static int getLowBits(int value) {
        return ValueConverter.extractBits(0, 24, value);
    }

    /**
     * A null Timing encodes as 0, the same result as week 0 at midnight.
     */
    public static int encodeTiming(Timing timing) {
        if (timing == null) {
            return 0;
        }
        int week = timing.getWeek();
        // Only hour and minute count; for 7:30 this gives 7*3600 + 30*60 = 27000 seconds.
        int timingSeconds = timing.getHour() * 3600 + timing.getMinute() * 60;
        return encodeTiming(week, timingSeconds);
    }


    /**
     * 过滤出编辑界面支持的联动条件
     *
     * @return List<LinkageCondition>
     */
    public static List<LinkageCondition> filterSupportedConditions(List<LinkageCondition> linkageConditionList) {
        // Always returns a new list, empty for null or empty input, so callers never get null;
        // input order is kept.
        List<LinkageCondition> supportedConditions = new ArrayList<LinkageCondition>();
        if (CollectionUtils.isEmpty(linkageConditionList)) {
            return supportedConditions;
        }

        // A condition is kept only when its linkage type is in the fixed list from
        // getSupportedLinkageTypes; types such as 1, 2 and 7 are dropped.
        List<Integer> list = getSupportedLinkageTypes();

        for (LinkageCondition linkageCondition : linkageConditionList) {
            if (list.contains(linkageCondition.getLinkageType())) {
                supportedConditions.add(linkageCondition);
            }
        }
        return supportedConditions;
    }

    /**
     * True as soon as one condition has linkage type 4 or 10. Type 5 is not counted here, although
     * getConditionStatus and isEventCondition treat type 5 as an event.
     */
    public static boolean hasEventCondition(List<LinkageCondition> linkageConditionList) {
        if (!CollectionUtils.isEmpty(linkageConditionList)) {
            for (LinkageCondition linkageCondition : linkageConditionList) {
                if (4 == linkageCondition.getLinkageType()
                        || 10 == linkageCondition.getLinkageType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取编辑联动条件界面支持的联动类型
     *
     * @return
     */
    public static List<Integer> getSupportedLinkageTypes() {
        // A new list on each call, so callers may change it without affecting other callers.
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(3);
        list.add(4);
        list.add(5);
        list.add(6);
        list.add(8);
        list.add(9);
        list.add(10);
        return list;
    }

    /**
     * The UI condition codes that getSupportedConditionValues accepts. Membership is checked with
     * contains, so the order of the list has no effect.
     */
    public static List<Integer> getDeviceLinkageTypes() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(35);
        list.add(41);
        list.add(42);
        list.add(37);
        list.add(9);
        list.add(32);
        list.add(28);
        list.add(18);
        list.add(23);
        list.add(1);
        list.add(5);
        list.add(23);
        list.add(21);
        list.add(36);
        list.add(46);

        return list;
    }

    /**
     * 获取支持的联动条件选项的值
     *
     * @param linkageConditionList 联动条件集合
     */
    public static List<Integer> getSupportedConditionValues(List<LinkageCondition> linkageConditionList) {
        // Each condition is converted through getConditionValue, which loads its device from
        // DeviceDao. A code is kept only if it is in getDeviceLinkageTypes; repeated codes are
        // kept, and input order is preserved.
        List<Integer> deviceLinkageTypes = getDeviceLinkageTypes();
        // 目前编辑界面上支持的条件选项
        List<Integer> supportedConditions = new ArrayList<Integer>();

        if (!CollectionUtils.isEmpty(linkageConditionList)) {
            for (LinkageCondition linkageCondition : linkageConditionList) {
                int conditionValue = getConditionValue(linkageCondition);
                if (deviceLinkageTypes.contains(conditionValue)) {
                    supportedConditions.add(conditionValue);
                }
            }
        }
        return supportedConditions;
    }

    /**
     * The checks run in a fixed order: event, then complex, then status. A device that passes more
     * than one check gets the first kind that matches. Linkage types other than 0, 3, 4, 5, 6 and
     * 10 (type 7, for example) stay UNKNOWN.
     */
    public static ConditionStatus getConditionStatus(LinkageCondition condition) {

        ConditionStatus result = ConditionStatus.UNKNOWN;
        if (condition == null) {
            return result;
        }
        int linkageType = condition.getLinkageType();
        if (4 == linkageType
                || 10 == linkageType
                || 5 == linkageType) {
            result = ConditionStatus.EVENT;
        } else if (6 == linkageType) {
            result = ConditionStatus.COMPLEX;
        } else if (3 == linkageType || 0 == linkageType) {
            // If the id is not in the database the device is null, all three device checks return
            // false, and the result stays UNKNOWN.
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            if (isEventDevice(device, condition)) {
                result = ConditionStatus.EVENT;
            } else if (isComplexDevice(device, condition)) {
                result = ConditionStatus.COMPLEX;
            } else if (isStatusDevice(device, condition)) {
                result = ConditionStatus.STATUS;
            }
        }

        return result;
    }

    /**
     * 判断当前联动是否是通知型。
     *
     * @param condition
     * @return
     */
    public static boolean isEventCondition(LinkageCondition condition) {
        // Uses the same rule as the EVENT branch of getConditionStatus, without evaluating the
        // complex or status kinds.
        if (condition == null) {
            return false;
        }
        boolean result = false;
        int linkageType = condition.getLinkageType();
        if (4 == linkageType
                || 10 == linkageType
                || 5 == linkageType) {
            result = true;
        } else if (3 == linkageType || 0 == linkageType) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            result = isEventDevice(device, condition);
        }
        return result;
    }

    /**
     * 判断当前设备是否是通知型。
     *
     * @param device         当前设备
     * @param linkageCondition device相应的联动条件
     * @return
     */
    public static boolean isEventDevice(Device device, LinkageCondition... linkageCondition) {

        // Only the first vararg element is used; any further conditions are ignored.
        boolean result = false;
        LinkageCondition condition = null;
        if (linkageCondition != null && linkageCondition.length > 0) {
            condition = linkageCondition[0];
        }
        if (device != null) {
            if (device != null) {
                // Type 30 counts as event unless it carries the special flag. Type 93 is judged by
                // its subtype. Type 107 is judged by the computed code, or counts as event when no
                // condition is given. Every type not listed returns false.
                switch (device.getDeviceType()) {
                    case 30:
                        if (!DeviceTypeHelper.isSpecialFlagDevice(device)) {
                            result = true;
                        }
                        break;
                    case 93:
                        int subDeviceType = device.getSubDeviceType();
                        if (subDeviceType == 56
                                || subDeviceType == 95
                                || subDeviceType == 26) {
                            result = true;
                        }
                        break;
                    case 21:
                    case 26:
                    case 56:
                    case 67:
                    case 130:
                        result = true;
                        break;
                    case 107:
                        if (condition != null) {
                            // Example: a type 107 condition with statusType 1, value 0 and an
                            // empty authorizedId computes to 47, so it is not an event; the same
                            // fields with authorizedId "-100" compute to 46, which is an event.
                            int value = computeConditionValue(condition, device, false);
                            result = value == 1
                                    || value == 36
                                    || value == 46;
                        } else {
                            result = true;
                        }
                        break;
                }
            }
        }
        return result;

    }

    /**
     * 判断当前联动是否是复杂型。
     *
     * @param condition
     * @return
     */
    public static boolean isComplexCondition(LinkageCondition condition) {
        // Linkage type 6 is complex without a device lookup; types 0 and 3 defer to
        // isComplexDevice; all other types give false.
        if (condition == null) {
            return false;
        }
        boolean result = false;
        int linkageType = condition.getLinkageType();
        if (6 == linkageType) {
            result = true;
        } else if (3 == linkageType || 0 == linkageType) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            result = isComplexDevice(device, condition);
        }
        return result;
    }

    /**
     * 判断当前设备是否是复杂型。
     *
     * @param device  当前设备
     * @param linkageCondition device相应的联动条件
     * @return
     */
    public static boolean isComplexDevice(Device device, LinkageCondition... linkageCondition) {
        // As in isEventDevice, only the first condition argument is read.
        boolean result = false;
        LinkageCondition condition = null;
        if (linkageCondition != null && linkageCondition.length > 0) {
            condition = linkageCondition[0];
        }
        if (device != null) {
            switch (device.getDeviceType()) {
                case 18:
                case 22:
                case 23:
                case 25:
                case 27:
                case 46:
                case 47:
                case 48:
                case 49:
                case 54:
                case 55:
                case 65:
                case 66:
                case 114:
                case 129:
                    result = true;
                    break;
                case 93:
                    int subDeviceType = device.getSubDeviceType();
                    // Subtype -1 is also accepted here, and computeConditionValue maps it to codes
                    // 26 and 27.
                    if (subDeviceType == 96
                            || subDeviceType == 25
                            || subDeviceType == 27
                            || subDeviceType == 54
                            || subDeviceType == 46
                            || subDeviceType == 47
                            || subDeviceType == 48
                            || subDeviceType == 49
                            || subDeviceType == -1)
                        result = true;

                    break;

                case 107:
                    // With a condition, only codes 48, 49 and 50 are complex. Without one, the
                    // answer depends on whether the uid belongs to a type C gateway.
                    if (condition != null) {
                        int value = computeConditionValue(condition, device, false);
                        if (value == 48
                                || value == 49
                                || value == 50) {
                            result = true;
                        }

                    } else if (SceneUtil.isGatewayTypeC(device.getUid())) {
                        result = true;
                    }
                    break;

                case 108:

                    // With a condition, a type 108 device is complex only for codes 33 and 34;
                    // without a condition it is always complex.
                    if (condition != null) {
                        int value = computeConditionValue(condition, device, false);
                        if (value == 33 || value == 34) {
                            result = true;
                        }
                    } else {
                        result = true;
                    }

                    break;
            }
        }
        return result;
    }

    /**
     * 判断当前联动是否是状态型。
     *
     * @param condition
     * @return
     */
    public static boolean isStatusCondition(LinkageCondition condition) {
        // Only linkage types 0 and 3 can be status conditions, and the answer depends on the
        // stored device.
        if (condition == null) {
            return false;
        }

        boolean result = false;
        int linkageType = condition.getLinkageType();
        if (3 == linkageType || 0 == linkageType) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            result = isStatusDevice(device, condition);
        }
        return result;
    }

    /**
     * 判断当前设备是否是状态型。
     *
     * @param device  当前设备
     * @param linkageCondition device相应的联动条件
     * @return
     */
    public static boolean isStatusDevice(Device device, LinkageCondition... linkageCondition) {
        // Also called with no condition by computeConditionValue and getLinkageTypesForDevice. In
        // that case types 107 and 108 are judged only by the type C gateway check.
        boolean result = false;
        LinkageCondition condition = null;
        if (linkageCondition != null && linkageCondition.length > 0) {
            condition = linkageCondition[0];
        }
        if (device != null) {
            switch (device.getDeviceType()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 8:
                case 9:
                case 10:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 42:
                case 43:
                case 109:
                case 110:
                case 111:
                case 112:
                case 19:
                case 29:
                case 53:
                case 72:
                case 100:
                case 102:
                case 105:
                case 116:
                case 118:
                    result = true;
                    break;
                case 107:
                    if (condition != null) {
                        // Only code 47 is a status condition for type 107. Example: statusType 1,
                        // value 0 and an empty authorizedId.
                        result = computeConditionValue(condition, device, false) == 47;
                    } else {
                        result = SceneUtil.isGatewayTypeC(device.getUid());
                    }
                    break;
                case 108:
                    if (condition != null) {
                        // Codes 43 and 44 come from statusType 1 in computeConditionValue, so a
                        // statusType 3 or 4 condition (codes 33 or 34) is not status here.
                        int value = computeConditionValue(condition, device, false);
                        if (value == 43 || value == 44) {
                            result = true;
                        }
                    } else if (SceneUtil.isGatewayTypeC(device.getUid())) {
                        result = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 条件编码，用于应用界面上选择。
     *
     * @param linkageCondition
     * @return
     */
    public static int getConditionCode(LinkageCondition linkageCondition) {
        // A null condition gives 6. Unlike computeConditionValue, this never looks at a device:
        // linkage types 0 and 3, and any type not listed, all give 51.
        int value = 6;
        if (linkageCondition != null) {
            int linkageType = linkageCondition.getLinkageType();
            int condition = linkageCondition.getCondition();
            if (4 == linkageType) {
                value = 35;
            } else if (5 == linkageType) {
                value = 37;
            } else if (6 == linkageType || 7 == linkageType) {
                value = condition == 7 || condition == 9 ? 38 : 39;
            } else if (10 == linkageType) {
                // Example: linkage type 10 with condition 11 gives 41; any other condition gives
                // 42.
                value = condition == 11 ? 41 : 42;
            } else {
                value = 51;
            }

        }
        return value;
    }

    private static boolean hasBothTypes(Set<Integer> types) {
        // True only for a non-null set that contains both 19 and 5.
        return types != null && types.contains(19) && types.contains(5);
    }

    public static int getConditionValue(LinkageCondition linkageCondition) {
        // Uses 6 rather than -1 as the fallback code.
        return getConditionValue(linkageCondition, false);
    }

    /**
     * Loads the triggering device by the condition's deviceId. A null condition reaches
     * computeConditionValue with a null device and returns the fallback.
     */
    public static int getConditionValue(LinkageCondition linkageCondition, boolean canReturnNegativeOne) {
        Device device = null;
        if (linkageCondition != null) {
            device = DeviceDao.getInstance().getDeviceById(linkageCondition.getDeviceId());
        }
        return computeConditionValue(linkageCondition, device, canReturnNegativeOne);
    }

    /**
     * Skips the DeviceDao lookup and uses the device supplied by the caller, which may be a device
     * not yet saved.
     */
    public static int getConditionValue(LinkageCondition linkageCondition, Device device) {
        return computeConditionValue(linkageCondition, device, false);
    }

    public static int computeConditionValue(LinkageCondition linkageCondition, Device device, boolean canReturnNegativeOne) {
        // The fallback returned whenever no branch gives a specific code: -1 lets callers tell
        // "unknown" apart, and 6 is the default otherwise.
        int value = canReturnNegativeOne ? -1 : 6;
        if (linkageCondition != null) {
            int mLinkageType = linkageCondition.getLinkageType();
            int mValue = linkageCondition.getValue();
            // Linkage types 4, 5, 6/7 and 10 map straight to a code without any device. Types 6/7
            // use condition 7 or 9 to pick 38 over 39.
            if (4 == mLinkageType) {
                value = 35;
            } else if (5 == mLinkageType) {
                value = 37;
            } else if (6 == mLinkageType || 7 == mLinkageType) {
                int condition = linkageCondition.getCondition();
                value = condition == 7 || condition == 9 ? 38 : 39;
            } else if (10 == mLinkageType) {
                value = linkageCondition.getCondition() == 11 ? 41 : 42;
            } else if (0 == mLinkageType || 3 == mLinkageType) {

                // Only linkage types 0 and 3 depend on the device; any other type keeps the
                // fallback.
                if (device != null) {
                    int deviceType = device.getDeviceType(); // 设备类型
                    // Replacing the type with the subtype lets a type 93 box reuse the mappings of
                    // the standalone device types. The type 56 branch below still reads the
                    // original type to tell the two apart.
                    if (deviceType == 93) {
                        deviceType = device.getSubDeviceType();
                    }
                    if (deviceType == 21 || deviceType == 130) {
                        // Assigned rather than returned, so 1 reaches the final return.
                        value = 1;
                    } else if (deviceType == 107 || deviceType == 125) {
                        // A statusType other than 1 is matched against the packed values from
                        // getValueForStatus. That method returns -1 for 46 and 47, so those two
                        // checks match only a statusType of -1.
                        int statusType = linkageCondition.getStatusType();
                        if (statusType != 1) {
                            if (getValueForStatus(36) == statusType) {
                                return 36;
                            }
                            if (getValueForStatus(46) == statusType) {
                                return 46;
                            }
                            if (getValueForStatus(47) == statusType) {
                                return 47;
                            }
                            if (getValueForStatus(48) == statusType) {
                                return 48;
                            }
                            // Codes 49 and 50 share one packed statusType, so the value decides: 1
                            // gives 50, 2 gives 49, and any other value falls back.
                            if (getValueForStatus(49) == statusType) {
                                if (mValue == 1) {
                                    return 50;
                                }
                                if (mValue == 2) {
                                    return 49;
                                }
                            }
                            return value;
                        }
                        // With statusType 1, only value 0 leads to a code. Then an empty
                        // authorizedId gives 47, "-100" gives 46, and any other authorizedId (such
                        // as "-1" from createLinkageCondition) gives 1.
                        if (mValue != 0) {
                            return value;
                        }
                        String authorizedId = linkageCondition.getAuthorizedId();
                        if (TextUtils.isEmpty(authorizedId)) {
                            return 47;
                        }
                        if (AUTHORIZED_ID_OTHER.equals(authorizedId)) {
                            return 46;
                        }
                        value = 1;
                    } else if (deviceType == 46
                            || deviceType == 47
                            || deviceType == 48
                            || deviceType == 49) {
                        // Socket types 46 to 49: value 0 gives 4 and any other value gives 3;
                        // findPowerCondition looks for exactly these two codes.
                        return mValue == 0 ? 4 : 3;
                    } else if (deviceType == 26) {
                        return 5;
                    } else if (deviceType == 22) {
                        return 8;
                    } else if (deviceType == 23) {
                        return 7;
                    } else if (deviceType == 18) {
                        return 19;
                    } else if (deviceType == 55) {
                        return mValue == 0 ? 11 : 10;
                    } else if (deviceType == 27) {
                        return mValue == 0 ? 13 : 12;
                    } else if (deviceType == 25) {
                        return mValue == 0 ? 15 : 14;
                    } else if (deviceType == 54) {
                        return mValue == 0 ? 17 : 16;
                    } else if (deviceType == 56) {
                        // A type 56 reached through a type 93 box gives 23 when the value is 0. A
                        // standalone type 56 always gives 18, which is why getLinkageTypes offers
                        // 23 only for boxes.
                        return device.getDeviceType() == 93 && mValue == 0 ? 23 : 18;
                    } else if (deviceType == 95) {
                        return mValue == 0 ? 22 : 21;
                    } else if (deviceType == 96) {
                        return mValue == 0 ? 25 : 24;
                    } else if (deviceType == 65) {
                        return 29;
                    } else if (deviceType == 66) {
                        return mValue == 0 ? 31 : 30;
                    } else if (deviceType == 67) {
                        return 28;
                    } else if (deviceType == 30) {
                        // keyAction 1 gives 32 and anything else gives 9; createLinkageCondition
                        // sets keyAction 1 only for code 32.
                        return linkageCondition.getKeyAction() == 1 ? 32 : 9;
                    } else if (deviceType == 108) {
                        // statusType 3 gives 33 and 4 gives 34; statusType 1 then splits on value
                        // (0 gives 43, otherwise 44); any other statusType falls back.
                        if (3 == linkageCondition.getStatusType()) {
                            return 33;
                        }
                        if (4 == linkageCondition.getStatusType()) {
                            return 34;
                        }
                        if (1 != linkageCondition.getStatusType()) {
                            return value;
                        }
                        return mValue == 0 ? 43 : 44;
                    } else if (deviceType == -1) {
                        // The -1 type can only come from a box subtype, through the replacement
                        // above.
                        return mValue == 0 ? 26 : 27;
                    } else if (deviceType == 114 || deviceType == 129) {
                        // statusType 1 gives 8, 2 gives 7, 3 gives 33, and anything else falls
                        // back. These match the statusType values that createLinkageCondition
                        // writes for codes 8, 7 and 33.
                        if (1 == linkageCondition.getStatusType()) {
                            return 8;
                        }
                        if (2 == linkageCondition.getStatusType()) {
                            return 7;
                        }
                        if (3 == linkageCondition.getStatusType()) {
                            value = 33;
                        }
                        return value;
                    } else if (deviceType == 118) {
                        int condition = linkageCondition.getCondition();
                        // Inverse of createLinkageCondition for type 118: condition 3 gives 64, 4
                        // gives 65, and anything else (the 2 written for code 66) gives 66.
                        return condition == 3 ? 64 : condition == 4 ? 65 : 66;
                    } else if (DeviceUtils.isSensorType(deviceType)) {
                        // 这几类传感器的大于/小于条件与其他传感器相反
                        boolean isReversed = 3 == deviceType || 109 == deviceType
                                || deviceType == 73 && DeviceTypeHelper.isGatewayOrCamera(device);
                        // Example: a normal sensor with condition 3 gives 43; a reversed one (type
                        // 3, 109, or 73 on a gateway or camera) needs condition 4 for 43. Every
                        // other condition gives 44.
                        int condition = linkageCondition.getCondition();
                        if (isReversed ? condition == 4 : condition == 3) {
                            return 43;
                        }
                        return 44;
                    } else if (deviceType != 112 && (deviceType != 36 || DeviceTypeHelper.isFlaggedDevice(device))) {
                        // Devices that are not status devices get the fallback; status devices
                        // give 43 for value 0 and 44 otherwise.
                        if (!isStatusDevice(device)) {
                            return value;
                        }
                        return mValue == 0 ? 43 : 44;
                    } else {
                        // Type 112 and unflagged type 36 use the opposite sense: a non-zero value
                        // gives 43. This matches createLinkageCondition writing value 1 for code
                        // 43.
                        return mValue != 0 ? 43 : 44;
                    }
                } else {
                    // A missing device is only logged, and the fallback code is returned.
                    Logger2.getCommLogger().logWarn("触发联动的设备不存在。linkageCondition:" + linkageCondition);
                }
            }
        }
        return value;
    }

    @Deprecated
    public static List<Integer> getLinkageTypes(String familyId) {
        // Queries without forcing an immediate SQL command.
        return getLinkageTypes(familyId, false);
    }

    @Deprecated
    public static List<Integer> getLinkageTypes(String familyId, boolean isQuerySQLCommandNow) {
        // Builds the code list for a family from the device types present. Each exists or query
        // call below is a separate DAO request that receives the same isQuerySQLCommandNow flag.
        // Codes are appended in a fixed order, and nothing checks for duplicates.
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Integer> list = new ArrayList<Integer>();
        // 35 is always offered; 38/39 only when the network is ready, and 37 only when the app
        // language is "zh".
        list.add(35);
        if (AppConfig.isNetworkReady()) {
            list.add(38);
            list.add(39);
        }
        if ("zh".equals(DeviceUtils3.getLanguage(ViHomeApplication.getContext()))) {
            list.add(37);
        }
        // 多功能控制盒的子设备类型
        List<Device> controlBoxes = deviceDao.queryDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{93});
        // The subtypes of the family's type 93 boxes, gathered once so that the branches below can
        // also offer the codes of box subdevices.
        List<Integer> subDeviceTypes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(controlBoxes)) {
            for (Device device : controlBoxes) {
                subDeviceTypes.add(device.getSubDeviceType());
            }
        }
        // Lock types 21, 107 and 125. Only 107 and 125 can make hasFullFeatureLock true.
        List<Device> lockDevices = deviceDao.queryDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{21, 107, 125});
        if (!CollectionUtils.isEmpty(lockDevices)) {
            new FilterChain<Device>().addFilter(new BoundGatewayDeviceFilter()).filter(lockDevices);
        }
        boolean hasLockDevice = false;
        boolean hasFullFeatureLock = false;
        if (!CollectionUtils.isEmpty(lockDevices)) {
            hasLockDevice = true;
            for (int i = 0; i < lockDevices.size(); i++) {
                Device device = lockDevices.get(i);
                if ((device.getDeviceType() == 107 || device.getDeviceType() == 125)
                        && !DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                    hasFullFeatureLock = true;
                    break;
                }
            }
        }

        boolean hasSocket = deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, 46, 47, 48, 49);

        // Sockets count whether they are standalone (types 46 to 49) or box subdevices.
        boolean hasSocketOnSubDevice =
                subDeviceTypes.contains(46) ||
                        subDeviceTypes.contains(47) ||
                        subDeviceTypes.contains(48) ||
                        subDeviceTypes.contains(49);

        boolean hasType26 = deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{26});

        // 网关
        List<Device> gateways = deviceDao.queryDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{30});
        // Any gateway adds 9; 32 is added as well only when SceneUtil.hasGatewayVersion accepts
        // the gateway list.
        if (!CollectionUtils.isEmpty(gateways)) {
            list.add(9);
            if (SceneUtil.hasGatewayVersion(gateways)) {
                list.add(32);
            }
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{67})) {
            list.add(28);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{65})) {
            list.add(29);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{66})) {
            list.add(30);
            list.add(31);
        }
        if (hasLockDevice) {
            list.add(1);
        }
        // 36 needs at least one type 107 or 125 lock whose model is not isType107Model. Any lock at
        // all, type 21 included, enables 1.
        if (hasFullFeatureLock) {
            list.add(36);
        }
        // Codes 3 and 4 are offered together, matching the value 0 or non-zero split in
        // computeConditionValue.
        if (hasSocket || hasSocketOnSubDevice) {
            list.add(3);
            list.add(4);
        }
        if (hasType26 || subDeviceTypes.contains(26)) {
            list.add(5);
        }
        // Subtype 95 exists only inside boxes, so there is no standalone query for codes 21 and
        // 22.
        if (subDeviceTypes.contains(95)) {
            list.add(21);
            list.add(22);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{18})) {
            list.add(19);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{22})) {
            list.add(8);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{23})) {
            list.add(7);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{55})) {
            list.add(10);
            list.add(11);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{27}) || subDeviceTypes.contains(27)) {
            list.add(12);
            list.add(13);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{25}) || subDeviceTypes.contains(25)) {
            list.add(14);
            list.add(15);
        }
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{54}) || subDeviceTypes.contains(54)) {
            list.add(16);
            list.add(17);
        }
        // A box subtype 56 offers both 18 and 23; a standalone type 56 offers only 18. This
        // mirrors computeConditionValue, which gives 23 only for box subdevices.
        boolean hasType56 = deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{56});
        if (subDeviceTypes.contains(56)) {
            list.add(18);
            list.add(23);
        } else if (hasType56) {
            list.add(18);
        }
        if (subDeviceTypes.contains(96)) {
            list.add(24);
            list.add(25);
        }
        if (subDeviceTypes.contains(-1)) {
            list.add(26);
            list.add(27);
        }
        // Type 108 adds only 33 and 34 here, while getLinkageTypesForDevice also offers 43 and 44
        // for it.
        if (deviceDao.existsDevicesAndSync(familyId, isQuerySQLCommandNow, new int[]{108})) {
            list.add(33);
            list.add(34);
        }
        return list;
    }

    public static List<Integer> getDefaultLinkageTypes() {
        // Device-less defaults: 35, 41 and 42 always, 38/39 and 37 on the same network and
        // language rules as getLinkageTypes, and 51 last.
        List<Integer> list = new ArrayList<Integer>();
        list.add(35);
        list.add(41);
        list.add(42);

        if (AppConfig.isNetworkReady()) {
            list.add(38);
            list.add(39);
        }
        if ("zh".equals(DeviceUtils3.getLanguage(ViHomeApplication.getContext()))) {
            list.add(37);
        }
        list.add(51);
        return list;
    }



    public static List<Device> getDevicesByType(int type) {
        // Uses the current family, not a family passed in by the caller.
        String familyId = FamilyManager.getCurrentFamilyId();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Standalone devices of the types mapped from the code, with an empty order clause. A code
        // with no standalone types, such as 23, contributes only box devices.
        List<Device> devices = deviceDao.queryDevicesByRoomTypes(familyId, TableHelper.joinIds(getDeviceTypesForType(type)), "");
        // 多功能控制盒
        List<Device> control93Boxs = deviceDao.queryDevicesByTypes(familyId, new int[]{93});
        // Boxes are added after the standalone devices, and only when their subtype matches the
        // code. Example: code 18 adds type 56 devices plus boxes with subtype 56.
        List<Integer> subTypes = getSubDeviceTypes(type);
        for (Device device : control93Boxs) {
            int subDeviceType = device.getSubDeviceType();
            if (subTypes.contains(subDeviceType)) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * 根据传入的联动条件获取联动条件列表
     *
     * @param device          触发联动的设备
     * @param condition       界面上的条件值
     * @param priorityLevel   优先级
     * @param conditionRelation 条件关系
     * @param controlParamsIn 手动执行时controlParams[0]表示周，controlParams[1]表示时，controlParams[2]表示分
     * @return
     */
    public static List<LinkageCondition> getLinkageConditions(Device device, int condition, int priorityLevel,
                                                              String conditionRelation, int... controlParamsIn) {
        // Fills in the value from getDefaultValue; for example, code 7 gets 90 and code 49 gets 2.
        return getLinkageConditions(device, getDefaultValue(condition), condition, priorityLevel,
                conditionRelation, controlParamsIn);
    }
    public static List<LinkageCondition> getLinkageConditions(Device device, int condition, int priorityLevel,
                                                              String conditionRelation, JSONObject json, int... controlParamsIn) {
        return getLinkageConditions(device, getDefaultValue(condition), condition, priorityLevel,
                conditionRelation, json, controlParamsIn);
    }

    /**
     * 根据传入的联动条件获取联动条件列表
     *
     * @param value           联动条件的值
     * @param condition       界面上的条件值
     *                        {@link #computeConditionValue}
     * @param priorityLevel   优先级
     * @param conditionRelation 条件关系
     * @param controlParamsIn 手动执行时controlParams[0]表示周，controlParams[1]表示时，controlParams[2]表示分
     * @return
     */
    public static List<LinkageCondition> getLinkageConditions(Device device, int value, int condition, int priorityLevel,
                                                              String conditionRelation, int... controlParamsIn) {
        // Passes a null JSON object. Codes 37, 38 and 39 need JSON, so they must use the JSON
        // overload.
        return getLinkageConditions(device, value, condition, priorityLevel,
                conditionRelation, null, controlParamsIn);
    }

    public static List<LinkageCondition> getLinkageConditions(Device device, int value, int condition, int priorityLevel,
                                                              String conditionRelation, JSONObject json, int... controlParamsIn) {
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        // conditionType -1 lets each device branch in createLinkageCondition choose its default
        // comparison.
        LinkageCondition linkageCondition1 = createLinkageCondition(device, value, -1, condition, priorityLevel, conditionRelation, json, controlParamsIn);

        if (linkageCondition1 != null) {
            linkageConditionList.add(linkageCondition1);
            // Code 66 relies on the sub-condition that createLinkageCondition attaches for type
            // 118 devices. Example: the main entry (condition 2, value 98) plus the sub entry
            // (condition 1, value 2) plus three defaults gives five entries.
            if (condition == 66) {
                List<LinkageCondition> subLinkageConditions = linkageCondition1.getSubLinkageConditions();
                if (!CollectionUtils.isEmpty(subLinkageConditions)) {
                    linkageConditionList.addAll(subLinkageConditions);
                } else {
                    Logger2.getDeviceLogger().logError("多功能控制盒缺少一个大与2的条件");
                }
            }
        } else {
            Logger2.getCommLogger().logWarn("linkageCondition1 is null.");
        }

        // Codes 38 and 39 add the conditions decoded from json's "jsonData" array after the device
        // condition.
        if (condition == 38 || condition == 39) {
            List<LinkageCondition> linkageConditions = parseLinkageConditions(condition, json);
            linkageConditionList.addAll(linkageConditions);
        }

        // The three default entries are always appended last, whatever the code.
        List<LinkageCondition> defaultLinkageConditions = getDefaultConditions();
        linkageConditionList.addAll(defaultLinkageConditions);
        return linkageConditionList;

    }

    public static List<LinkageCondition> getDefaultConditions() {
        // Returns new objects on each call: linkage type 1 with condition 3, linkage type 1 with
        // condition 4, and linkage type 2 with value 255. All three have priority 0 and relation
        // "or".
        List<LinkageCondition> conditions = new ArrayList<>();
        LinkageCondition conditionTime = LinkageConditionHelper.createLinkageCondition(1, 3, "", 0, 0, "");
        conditionTime.setPriorityLevel(0);
        conditionTime.setConditionRelation("or");
        conditions.add(conditionTime);

        LinkageCondition conditionPeriod = LinkageConditionHelper.createLinkageCondition(1, 4, "", 0, 0, "");
        conditionPeriod.setPriorityLevel(0);
        conditionPeriod.setConditionRelation("or");
        conditions.add(conditionPeriod);

        LinkageCondition delay = LinkageConditionHelper.createLinkageCondition(2, 0, "", 0, 255, "");
        delay.setPriorityLevel(0);
        delay.setConditionRelation("or");
        conditions.add(delay);
        return conditions;
    }

    private static List<LinkageCondition> parseLinkageConditions(int condtion, JSONObject json) {
        List<LinkageCondition> result = new ArrayList<>();
        // json must be non-null and hold a "jsonData" array. Only Gson's JsonSyntaxException is
        // caught, and it is logged, leaving an empty result.
        JSONArray jsonData = json.optJSONArray("jsonData");
        try {
            Gson gson = new Gson();
            List<LinkageCondition> list = gson.fromJson(jsonData.toString(), new TypeToken<List<LinkageCondition>>() {}.getType());
            result.addAll(list);
        } catch (JsonSyntaxException e) {
            Logger2.getCommLogger().logException(e);
        }
        return result;
    }

    /**
     * 创建联动条件
     */
    public static LinkageCondition createLinkageCondition(int linkageType, int condition, String deviceId, int statusType, int value, String authorizedId) {
        // Copies every argument onto a new LinkageCondition. Priority and relation are left for
        // the caller to set, as getDefaultConditions does.
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(deviceId);
        linkageCondition.setStatusType(statusType);
        linkageCondition.setValue(value);
        linkageCondition.setAuthorizedId(authorizedId);

        return linkageCondition;
    }

    public static LinkageCondition createLinkageCondition(int linkageType, int condition, String deviceId, String uid, int statusType, int value, String authorizedId) {
        // Same as the six-argument overload, with the uid set as well.
        LinkageCondition linkageCondition = createLinkageCondition(linkageType, condition, deviceId, statusType, value, authorizedId);
        linkageCondition.setUid(uid);
        return linkageCondition;
    }

    /**
     * 创建联动条件
     *
     * @param device
     * @param value
     * @param conditionType 为-1时使用默认的condition字段
     * @param condition     界面上的条件值
     * @param priorityLevel
     * @param conditionRelation
     * @param controlParamsIn
     * @return
     */
    public static LinkageCondition createLinkageCondition(Device device, int value, int conditionType, int condition,
                                                          int priorityLevel, String conditionRelation, int... controlParamsIn) {

        // Passes a null JSON object, so this overload cannot build code 37.
        return createLinkageCondition(device, value, conditionType, condition,
                priorityLevel, conditionRelation, null, controlParamsIn);
    }

    public static LinkageCondition createLinkageCondition(Device device, int value, int conditionType, int condition,
                                                          int priorityLevel, String conditionRelation, JSONObject json, int... controlParamsIn) {
        LinkageCondition linkageCondition = new LinkageCondition();
        int resultCondition = 0;
        // The record starts as linkage type 0. Only types 30/67 switch it to 3, and the
        // device-less codes switch it to 4, 5 or 10.
        linkageCondition.setLinkageType(0);
        linkageCondition.setPriorityLevel(priorityLevel); // 优先级
        linkageCondition.setConditionRelation(conditionRelation); // 条件关系
        // controlParams becomes the authorizedId. For a special device with code 1 it is "-1", or
        // "-1,-2" when a second authorized id applies and the device is not single-id.
        String controlParams = ""; // 参数
        boolean specialDevice = DeviceTypeHelper.isSpecialAnyDevice(device);
        int statusType = 1;
        if (specialDevice && condition == 1) {
            controlParams = "-1";
            if (DeviceTypeHelper.hasSecondAuthorizedId(device) && !DeviceTypeHelper.isSingleAuthorizedIdDevice(device)) {
                controlParams = "-1,-2";
            }
        }
        // Code 46 overrides controlParams with "-100", which computeConditionValue maps back to
        // 46.
        if (condition == 46) {
            controlParams = AUTHORIZED_ID_OTHER;
        }

        // -1 asks for the default from getDefaultValue, which may itself return -1 for unlisted
        // codes such as 35, 41 or 42.
        if (value == -1) {
            value = getDefaultValue(condition);
        }

        if (device != null) {
            int deviceType = device.getDeviceType(); // 设备类型
            Logger2.getLinkageLogger().logInfo("联动设备类型 = " + deviceType);
            Logger2.getLinkageLogger().logInfo("联动设备ID = " + device.getDeviceId());
            // Codes 33, 34, 8 and 7 are checked before the device type, so they apply to any
            // device. Their statusType values (3, 4, 1 and 2) are the ones computeConditionValue
            // reads back for types 108, 114 and 129.
            if (condition == 33) {
                if (value == -1) {
                    value = 75;
                }
                if (conditionType == -1) {
                    resultCondition = 4;
                    statusType = 3;
                } else {
                    statusType = 3;
                    resultCondition = conditionType;
                }
            } else if (condition == 34) {
                if (value == -1) {
                    value = 1000;
                }
                if (conditionType == -1) {
                    resultCondition = 4;
                    statusType = 4;
                } else {
                    statusType = 4;
                    resultCondition = conditionType;
                }
            } else if (condition == 8) {
                if (value == -1) {
                    value = 30;
                }
                if (conditionType == -1) {
                    resultCondition = 3;
                } else {
                    resultCondition = conditionType;
                }
            } else if (condition == 7) {
                if (value == -1) {
                    value = 90;
                }
                if (conditionType == -1) {
                    resultCondition = 3;
                    statusType = 2;
                } else {
                    statusType = 2;
                    resultCondition = conditionType;
                }
            } else if (deviceType == 30 || deviceType == 67) {
                linkageCondition.setKeyNo(1);
                linkageCondition.setUid(device.getUid());
                if (condition == 32) {
                    linkageCondition.setKeyAction(1);
                } else {
                    linkageCondition.setKeyAction(0);
                }
                linkageCondition.setLinkageType(3);
                linkageCondition.setAuthorizedId("");
                statusType = 0;
                value = 0;
            } else if (deviceType == 18) {
                // Type 18 defaults to value 3 with condition 4, unless conditionType overrides the
                // condition.
                if (value == -1) {
                    value = 3;
                }
                if (conditionType == -1) {
                    resultCondition = 4;
                } else {
                    resultCondition = conditionType;
                }
            } else if (deviceType == 107 || deviceType == 125) {
                // Only codes 36, 48, 49 and 50 have a packed status; every other code keeps
                // statusType 1, and its authorizedId and value then decide the code read back.
                int status = getValueForStatus(condition);
                if (status > 0) {
                    statusType = status;
                }
            } else if (deviceType != 112 && (deviceType != 36 || DeviceTypeHelper.isFlaggedDevice(device))) {
                if (deviceType == 118) {
                    if (condition == 64) {
                        resultCondition = 3;
                        value = 98;
                    } else if (condition == 66) {
                        resultCondition = 2;
                        value = 98;
                        // The sub-condition targets the same device and uid with condition 1,
                        // statusType 0 and value 2, and copies the parent's priority and relation.
                        // getLinkageConditions lifts it into the returned list.
                        LinkageCondition subLinkageCondition = LinkageConditionHelper.createLinkageCondition(0, 1
                            , device.getDeviceId(), device.getUid(), 0, 2, "");
                        subLinkageCondition.setPriorityLevel(priorityLevel);
                        subLinkageCondition.setConditionRelation(conditionRelation);
                        List<LinkageCondition> subLinkageConditions = new ArrayList<>();
                        subLinkageConditions.add(subLinkageCondition);
                        linkageCondition.setSubLinkageConditions(subLinkageConditions);
                    } else if (condition == 65) {
                        resultCondition = 4;
                        value = 2;
                    }
                } else if (DeviceUtils.isSensorType(deviceType)) {
                    // 这几类传感器的大于/小于条件与其他传感器相反
                    boolean isReversed = 3 == deviceType || 109 == deviceType
                            || deviceType == 73 && DeviceTypeHelper.isGatewayOrCamera(device);
                    // Reversed sensors write condition 4 or 1 with value 80; normal ones write 3
                    // or 2 with value 20. computeConditionValue reads 3 (normal) or 4 (reversed)
                    // back as 43 and anything else as 44.
                    if (condition == 43) {
                        if (isReversed) {
                            resultCondition = 4;
                            value = 80;
                        } else {
                            resultCondition = 3;
                            value = 20;
                        }
                    } else if (condition == 44) {
                        if (isReversed) {
                            resultCondition = 1;
                            value = 80;
                        } else {
                            resultCondition = 2;
                            value = 20;
                        }
                    }
                }
            } else {
                // Type 112 and unflagged type 36 use this packed statusType; code 43 writes value
                // 1 and every other code writes 0.
                statusType = ValueConverter.packBits(1, 5, 3, 5, 1, 3);
                if (condition == 43) {
                    value = 1;
                } else {
                    value = 0;
                }
            }

            // These setters run after every device branch, so resultCondition stays 0 unless a
            // branch changed it.
            linkageCondition.setCondition(resultCondition);
            linkageCondition.setDeviceId(device.getDeviceId());

            linkageCondition.setStatusType(statusType);
            linkageCondition.setValue(value);
            linkageCondition.setUid(device.getUid());

            // Type 30 keeps the empty authorizedId set in its branch; type 67 gets controlParams
            // here.
            if (deviceType != 30) {
                linkageCondition.setAuthorizedId(controlParams);
            }
        } else {
            // With no device, only codes 35, 37, 41 and 42 are built. Any other code returns a
            // record with only linkage type, priority and relation set.
            if (device == null && condition == 35) {
                linkageCondition.setLinkageType(4);
                linkageCondition.setCondition(0);
                linkageCondition.setDeviceId("");
                linkageCondition.setUid("");
                linkageCondition.setAuthorizedId(controlParams);

                // Exactly three params are read as week, hour and minute. Example: {1, 8, 30}
                // encodes week 1 with 30600 seconds. Any other count uses the current hour and
                // minute with week 0.
                if (controlParamsIn != null && controlParamsIn.length == 3) {
                    linkageCondition.setValue(LinkageConditionHelper.encodeTiming(controlParamsIn[0], controlParamsIn[1] * 3600 + controlParamsIn[2] * 60));
                } else {
                    // 手动执行值（当前时间）
                    linkageCondition.setValue(LinkageConditionHelper.encodeTiming(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600 + Calendar.getInstance().get(Calendar.MINUTE) * 60));
                }

                linkageCondition.setStatusType(0);
                linkageCondition.setUid("");
            } else if (condition == 37) {
                linkageCondition.setLinkageType(5);

                // Code 37 cannot be built without JSON and throws instead.
                if (json == null) {
                    throw new IllegalArgumentException("the param jsonobject for linkagecondition ep park  must not be null");
                }

                // Any condition other than 5 or 6, including the 0 that optInt gives for a missing
                // key, becomes 5.
                int conditionType1 = json.optInt("condition");
                if (!(conditionType1 == 5 || conditionType1 == 6)) {
                    conditionType1 = 5;
                }
                linkageCondition.setCondition(conditionType1);


                linkageCondition.setDeviceId(json.optString("deviceId"));
                linkageCondition.setUid(json.optString("uid"));
                linkageCondition.setAuthorizedId(json.optString("authorizedId"));

                linkageCondition.setValue(value);
                linkageCondition.setStatusType(0);
            } else if (condition != 41 && condition != 42) {
                Logger2.getCommDebugLogger().logError("getDefaultLinkageCondition1()-device is null.");
            } else {
                // Codes 41 and 42 become conditions 11 and 12, which computeConditionValue and
                // getConditionCode read back. The value is not set on this path.
                linkageCondition.setLinkageType(10);
                linkageCondition.setCondition(condition == 41 ? 11 : 12);

                linkageCondition.setDeviceId("");
                linkageCondition.setUid("");
                linkageCondition.setAuthorizedId("");
                linkageCondition.setStatusType(0);
            }
        }
        return linkageCondition;
    }



    /**
     * Shared by createLinkageCondition and computeConditionValue, so the two stay inverse only
     * while both use these packed values. 49 and 50 share one value, and every other status gives
     * -1.
     */
    private static int getValueForStatus(int status) {
        int value;
        if (status == 36) {
            value = ValueConverter.packBits(1, 5, 3, 5, 2, 3);
        } else if (status == 48) {
            value = ValueConverter.packBits(1, 5, 2, 5, 2, 3);
        } else if (status == 49 || status == 50) {
            value = ValueConverter.packBits(2, 5, 0, 5, 2, 3);
        } else {
            value = -1;
        }
        return value;
    }



    /**
     * 根据联动条件获取设备类型
     *
     * @param linkageType
     * @return
     */
    public static List<Integer> getDeviceTypesForType(int linkageType){
        // Maps a UI code to standalone device types. Codes with no standalone device, such as 21
        // to 27 or 43/44, give an empty list.
        List<Integer> list = new ArrayList<Integer>();
        switch (linkageType) {
            case 1:
                list.add(21);
                list.add(107);
                list.add(125);
                break;
            case 36:
                list.add(107);
                list.add(125);
                break;
            case 3:
            case 4:
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                break;
            case 5:
                list.add(26);
                break;
            case 7:
                list.add(23);
                break;
            case 8:
                list.add(22);
                break;
            case 9:
            case 32:
                list.add(30);
                break;
            case 10:
            case 11:
                list.add(55);
                break;
            case 12:
            case 13:
                list.add(27);
                break;
            case 14:
            case 15:
                list.add(25);
                break;
            case 16:
            case 17:
                list.add(54);
                break;
            case 18:
                list.add(56);
                break;
            case 19:
            case 20:
                list.add(18);
                break;
            case 28:
                list.add(67);
                break;
            case 29:
                list.add(65);
                break;
            case 30:
            case 31:
                list.add(66);
                break;
            case 33:
            case 34:
                list.add(108);
                break;
            default:

                break;
        }
        return list;
    }

    public static List<Integer> getSubDeviceTypes(int type) {
        // Maps a UI code to type 93 box subtypes. Codes with no box form give an empty list.
        List<Integer> list = new ArrayList<Integer>();
        switch (type) {
            case 3:
            case 4:
                list.add(46);
                list.add(47);
                list.add(48);
                list.add(49);
                break;
            case 5:
                list.add(26);
                break;
            case 12:
            case 13:
                list.add(27);
                break;
            case 14:
            case 15:
                list.add(25);
                break;
            case 16:
            case 17:
                list.add(54);
                break;
            case 18:
            case 23:
                list.add(56);
                break;
            case 21:
            case 22:
                list.add(95);
                break;
            case 24:
            case 25:
                list.add(96);
                break;
            case 26:
            case 27:
                list.add(-1);
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * 获取可以用在联动中的设备
     *
     * @param linkageType
     * @param userId
     * @param selectedDevices 已经选中的设备
     */
    public static List<Device> getAvailableDevices(int linkageType, String userId, List<Device> selectedDevices) {
        // Lists every device in the current family across all rooms and types, oldest first by
        // creation time.
        List<Device> listAll = DeviceDao.getInstance().queryDevicesWithFilter(FamilyManager.getCurrentFamilyId(), "allRoom",
                DeviceUtils.getAllTypeIds(), DeviceUtils.getOrderByCreateTimeClause(), true);
        // Selection-based filtering runs only when both lists are non-empty. Without selected
        // devices, duplicates are not removed either.
        if (!CollectionUtils.isEmpty(listAll) && !CollectionUtils.isEmpty(selectedDevices)) {
            List<String> selectedIds = new ArrayList<>();
            for (Device device : selectedDevices) {
                if (!selectedIds.contains(device.getDeviceId())) {
                    selectedIds.add(device.getDeviceId());
                }
            }
            List<Device> filtered = new ArrayList<>();
            // addedIds keeps the first device seen for each deviceId, so repeated ids from the
            // query appear once.
            Set<String> addedIds = new HashSet<>();
            for (Device device : listAll) {
                String deviceId = device.getDeviceId();
                if (addedIds.contains(deviceId)) {
                    continue;
                }
                // Linkage type 3 keeps every device, selected or not.
                if (linkageType == 3) {
                    filtered.add(device);
                    addedIds.add(deviceId);
                    continue;
                }
                if (!selectedIds.contains(deviceId)) {
                    filtered.add(device);
                    addedIds.add(deviceId);
                    continue;
                }
                // 已选中的设备只有这几类可以再次出现
                if ((DeviceUtils.isSwitchLike(device) || DeviceUtils.isSpecialDevice(device)
                        || DeviceUtils.isLinkageType(device.getDeviceType())
                        || device.getDeviceType() == 29 || device.getDeviceType() == 43
                        || DeviceTypeHelper.getInstance().isFlag3Model(device.getModel()))
                        && !DeviceTypeHelper.isFlaggedDevice(device)) {
                    filtered.add(device);
                    addedIds.add(deviceId);
                }
            }
            listAll = filtered;
        }
        // Runs the per-type removals of filterDevices on whichever list survived.
        return filterDevices(linkageType, listAll);
    }


    /**
     * 过滤不同的条件作用于不同的设备
     */
    private static List<Device> filterDevices(int linkageType, List<Device> listAll) {
        // Removes from a copy while reading the original by index, so removals never shift the
        // loop. Null or empty input gives an empty list.
        List<Device> deviceList = new ArrayList<>();
        if (listAll != null && listAll.size() > 0) {
            deviceList.addAll(listAll);
            int size = listAll.size();
            List<String> excludedDeviceIds = ControllerDataDao.getInstance().getExcludedDeviceIds(); // 不显示的设备 deviceid 集合
            for (int i = 0; i < size; i++) {
                Device device = listAll.get(i);
                // Type 104 is offered only when linkageType is 2.
                if (device.getDeviceType() == 104 && linkageType != 2) {
                    deviceList.remove(device);
                } else {
                    if (DeviceUtils.isSpecialRemote(device)) {
                        // Special remotes with an invalid endpoint are always dropped. With an
                        // extra endpoint, the device is dropped if ControllerDataDao does not list
                        // it among the devices sharing its extAddr, if it is a power-monitor
                        // device, or if its id is excluded.
                        if (DeviceHelper2.hasInvalidEndpoint(device)) {
                            deviceList.remove(device);
                        } else if (DeviceHelper2.hasExtraEndpoint(device)) {
                            String extAddr = device.getExtAddr();
                            List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddr(device.getUid(), extAddr, new boolean[]{true});
                            List<String> deviceIds = ControllerDataDao.getInstance().getDeviceIdsOf(devices);
                            if (!deviceIds.contains(device.getDeviceId())) {
                                deviceList.remove(device);
                                Logger2.getDeviceLogger().logInfo("电压为0的设备：" + device);
                            } else if (DeviceHelper2.isPowerMonitorDevice(device)) {
                                //设置了禁止手机端关闭电源
                                deviceList.remove(device);
                                Logger2.getDeviceLogger().logInfo("设置了禁止手机端关闭电源:" + device);
                            } else if (CollectionUtils.isNotEmpty(excludedDeviceIds) && excludedDeviceIds.contains(device.getDeviceId())) {
                                // 排除不显示的设备
                                deviceList.remove(device);
                            }
                        } else {
                            // Special remotes without an extra endpoint drop endpoint 1 and keep
                            // the others.
                            if (device.getEndpoint() == 1) {
                                deviceList.remove(device);
                            }
                        }
                    } else {
                        if (DeviceTypeHelper.isType30Child(device)) {
                            boolean keepFlag = true;
                            // Type 30 children are kept, except devices that pass
                            // isCompanyMinusOneDevice and have no pulse data in IrDao.
                            if (DeviceTypeHelper.isCompanyMinusOneDevice(device)) {
                                keepFlag = IrDao.getInstance().hasPluse(device.getDeviceId());
                            }
                            if (!keepFlag) {
                                deviceList.remove(device);
                            }
                        } else if (device.getDeviceType() == 52 && !DeviceTypeHelper.isSupportedDevice(device)) {
                            deviceList.remove(device);
                        }
                    }
                }
            }
        }
        return deviceList;
    }

    @Deprecated
    private static List<Device> getLegacyDevices() {
        String familyId = FamilyManager.getCurrentFamilyId();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Legacy standalone types joined with commas and ordered by creation time. Boxes with a
        // legacy subtype are appended afterwards.
        List<Device> listAll = deviceDao.queryDevicesByRoomTypes(familyId, joinDeviceTypes(getLegacyDeviceTypes()), DeviceUtils.getOrderByCreateTimeClause());
        // 多功能控制盒
        List<Device> control93Boxs = deviceDao.queryDevicesByTypes(familyId, new int[]{93});
        List<Integer> subTypes = getLegacySubDeviceTypes();
        if (!CollectionUtils.isEmpty(control93Boxs)) {
            for (Device device : control93Boxs) {
                int subDeviceType = device.getSubDeviceType();
                if (subTypes.contains(subDeviceType)) {
                    listAll.add(device);
                }
            }
        }
        return listAll;
    }

    private static List<Integer> getLegacyDeviceTypes() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(21);
        list.add(107);
        list.add(46);
        list.add(47);
        list.add(48);
        list.add(49);
        list.add(26);
        list.add(30);
        list.add(67);
        list.add(65);
        list.add(66);
        list.add(18);
        list.add(22);
        list.add(23);
        list.add(55);
        list.add(27);
        list.add(25);
        list.add(54);
        list.add(56);
        return list;
    }

    private static List<Integer> getLegacySubDeviceTypes() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(46);
        list.add(47);
        list.add(48);
        list.add(49);
        list.add(26);
        list.add(95);
        list.add(27);
        list.add(25);
        list.add(54);
        list.add(56);
        list.add(96);
        list.add(-1);
        return list;
    }

    /**
     * 用逗号拼接设备类型
     */
    private static String joinDeviceTypes(List<Integer> deviceTypes) {
        // Null or empty gives "". Example: [21, 107] gives "21,107" with no trailing comma.
        if (CollectionUtils.isEmpty(deviceTypes)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        int size = deviceTypes.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                buffer.append(deviceTypes.get(i));
            } else {
                buffer.append(String.valueOf(deviceTypes.get(i)) + ",");
            }
        }
        return buffer.toString();
    }

    public static String buildConditionJson(String familyId, List<String> userIds, String msgBody) {
        StringBuilder builder = new StringBuilder();
        // With users, the display names are written inside one pair of quotes, separated by
        // commas, and msgBody follows directly. Example: users A and B give "A,B" in quotes, then
        // msgBody. With no users, the result is msgBody alone.
        if (CollectionUtils.isNotEmpty(userIds)) {
            builder.append("\"");
            int size = userIds.size();
            for (int i = 0; i < size; i++) {
                final String userId = userIds.get(i);
                builder.append(BindTool.getDisplayName(FamilyMemberDao.getInstance().findByFamilyAndUserId(familyId, userId)));
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            builder.append("\"");
        }
        builder.append(msgBody);
        return builder.toString();
    }

    public static List<Integer> getLinkageTypesForDevice(Device device) {
        List<Integer> linkageTypeList = new ArrayList<Integer>();
        if (device != null) {
            // Offers per-device codes that agree with computeConditionValue. Types not listed fall
            // to the default and get 43/44 only if isStatusDevice accepts them; otherwise the list
            // is empty.
            switch (device.getDeviceType()) {
                case 18:
                    linkageTypeList.add(19);
                    break;
                case 21:
                case 130:
                    linkageTypeList.add(1);
                    break;
                case 22:
                    linkageTypeList.add(8);
                    break;
                case 23:
                    linkageTypeList.add(7);
                    break;
                case 25:
                    linkageTypeList.add(14);
                    linkageTypeList.add(15);
                    break;
                case 26:
                    linkageTypeList.add(5);
                    break;
                case 27:
                    linkageTypeList.add(12);
                    linkageTypeList.add(13);
                    break;
                case 30:
                    linkageTypeList.add(9);
                    // hasGatewayVersion takes a list, so the single gateway is wrapped in one; 32
                    // is added only when it qualifies.
                    List<Device> gateways = new ArrayList<>();
                    gateways.add(device);
                    if (SceneUtil.hasGatewayVersion(gateways)) {
                        linkageTypeList.add(32);
                    }
                    break;
                case 46:
                case 47:
                case 48:
                case 49:
                    linkageTypeList.add(3);
                    linkageTypeList.add(4);
                    break;
                case 54:
                    linkageTypeList.add(16);
                    linkageTypeList.add(17);
                    break;
                case 55:
                    linkageTypeList.add(10);
                    linkageTypeList.add(11);
                    break;
                case 56:
                    linkageTypeList.add(18);
                    break;
                case 65:
                    linkageTypeList.add(29);
                    break;
                case 66:
                    linkageTypeList.add(30);
                    linkageTypeList.add(31);
                    break;
                case 67:
                    linkageTypeList.add(28);
                    break;
                case 93: // 多功能控制盒子
                    // Only the box subtypes listed get codes; any other subtype leaves the list
                    // empty.
                    int subDeviceType = device.getSubDeviceType();
                    if (subDeviceType == 56) {
                        linkageTypeList.add(18);
                        linkageTypeList.add(23);
                    } else if (subDeviceType == 95) {
                        linkageTypeList.add(21);
                        linkageTypeList.add(22);
                    } else if (subDeviceType == 26) {
                        linkageTypeList.add(5);
                    } else if (subDeviceType == 25) {
                        linkageTypeList.add(14);
                        linkageTypeList.add(15);
                    } else if (subDeviceType == 27) {
                        linkageTypeList.add(12);
                        linkageTypeList.add(13);
                    } else if (subDeviceType == 54) {
                        linkageTypeList.add(16);
                        linkageTypeList.add(17);
                    } else if (subDeviceType == 46 || subDeviceType == 47 || subDeviceType == 48 || subDeviceType == 49) {
                        linkageTypeList.add(3);
                        linkageTypeList.add(4);
                    } else if (subDeviceType == 96) {
                        linkageTypeList.add(24);
                        linkageTypeList.add(25);
                    } else if (subDeviceType == -1) {
                        linkageTypeList.add(26);
                        linkageTypeList.add(27);
                    }
                    break;
                case 107:
                case 125:
                    linkageTypeList.add(1);
                    // Basic models get 1, 46, 47, 49 and 50 but not 36 or 48. Other models add all
                    // lock options unless isType107Model matches, in which case only 1 is offered.
                    if (DeviceTypeHelper.getInstance().isFlag5Device(device)) {
                        linkageTypeList.add(46);
                        linkageTypeList.add(47);
                        linkageTypeList.add(49);
                        linkageTypeList.add(50);
                        break;
                    }
                    if (!DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                        linkageTypeList.add(36);
                        linkageTypeList.add(46);
                        linkageTypeList.add(47);
                        linkageTypeList.add(48);
                        linkageTypeList.add(49);
                        linkageTypeList.add(50);
                    }
                    break;
                case 108:
                    // Type 108 offers both the statusType 1 codes (43/44) and the statusType 3/4
                    // codes (33/34).
                    linkageTypeList.add(43);
                    linkageTypeList.add(44);
                    linkageTypeList.add(33);
                    linkageTypeList.add(34);
                    break;
                case 114:
                    linkageTypeList.add(8);
                    linkageTypeList.add(7);
                    break;
                case 118:
                    linkageTypeList.add(64);
                    linkageTypeList.add(66);
                    linkageTypeList.add(65);
                    break;
                case 129:
                    linkageTypeList.add(33);
                    linkageTypeList.add(8);
                    linkageTypeList.add(7);
                    break;
                default:
                    if (isStatusDevice(device)) {
                        linkageTypeList.add(43);
                        linkageTypeList.add(44);
                    }
                    break;
            }
        }
        return linkageTypeList;
    }

    /**
     * 判断是否有优先级为1且联动类型为9的条件
     */
    public static boolean hasPriorityEventCondition(List<LinkageCondition> linkageConditionList) {
        // Returns true at the first condition that has both priority 1 and linkage type 9; null or
        // empty input gives false.
        if (!CollectionUtils.isEmpty(linkageConditionList)) {
            for (LinkageCondition condition : linkageConditionList) {
                if ((condition.getPriorityLevel() == 1) && (condition.getLinkageType() == 9)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查找条件值为3或4的设备条件
     */
    public static LinkageCondition findPowerCondition(List<LinkageCondition> conditionList) {
        if (!CollectionUtils.isEmpty(conditionList)) {
            for (LinkageCondition linkageCondition : conditionList) {
                // Only linkage type 0 is checked, and each check loads the device from DeviceDao.
                // Codes 3 and 4 are the socket codes, so the first socket condition found is
                // returned; otherwise null.
                if (linkageCondition.getLinkageType() == 0) {
                    int conditionType = getConditionValue(linkageCondition);
                    if (conditionType == 3 || conditionType == 4) {

                        return linkageCondition;
                    }
                }
            }
        }
        return null;
    }

    public static int parseRelation(String condition) {
        // Exact, case-sensitive match: "and" gives 1, while "or", null and any other string give
        // 0.
        if ("or".equals(condition)) {
            return 0;
        } else if ("and".equals(condition)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 是否是延时状态
     *
     * @param statusValue
     * @return
     */
    public static boolean isDelayStatus(int statusValue) {
        // These are the codes for which getDefaultValue supplies a numeric threshold (90, 30, 3,
        // 75 or 1000) rather than 0, 1 or 2.
        return statusValue == 33
                || statusValue == 34
                || statusValue == 8
                || statusValue == 7
                || statusValue == 19;
    }

    /**
     * 界面条件值对应的默认value，-1表示没有默认值
     */
    private static int getDefaultValue(int condition) {
        // The first group of codes keeps 0 and the second gets 1. For example, code 3 (socket,
        // non-zero value) gets 1 and code 4 gets 0, which computeConditionValue reads back as 3
        // and 4.
        int value = 0;
        switch (condition) {
            case 1:
            case 4:
            case 11:
            case 13:
            case 15:
            case 17:
            case 22:
            case 23:
            case 25:
            case 26:
            case 31:
            case 43:
            case 46:
            case 47:
                break;
            case 3:
            case 5:
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
            case 21:
            case 24:
            case 27:
            case 29:
            case 30:
            case 36:
            case 44:
            case 48:
            case 50:
                value = 1;
                break;
            case 7:
                value = 90;
                break;
            case 8:
                value = 30;
                break;
            case 19:
            case 20:
                value = 3;
                break;
            case 33:
                value = 75;
                break;
            case 34:
                value = 1000;
                break;
            case 49:
                value = 2;
                break;
            default:
                value = -1;
                break;
        }
        return value;
    }
}
