/*
 * Static helpers for smart-scene linkage conditions. They map condition type codes and device
 * types to drawable and string resource ids for display. They convert between time-range and
 * linkage-value spec entries (seconds of the day) and readable text. They insert or replace one
 * condition inside an existing list, and they read and write per-user restrictions on
 * device-status conditions, turning them into name strings through the door-user DAOs. Nothing is
 * cached in static state: methods that take a list mutate the caller's entries and usually return
 * that same list. applyTimeRange and applyAuthorizedIds write the values that getTimeRangeText,
 * getLinkageValue and getAuthorizedUserIds later read back.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class LinkageConditionUtil {

    /**
     * Comma-separated id lists that createCondition gives new conditions for device types 21 and
     * 107. They use the same comma format that getAuthorizedUserIds splits and parses with
     * Integer.valueOf, so every token must stay a plain integer.
     */
    private static final String DEFAULT_AUTHORIZED_ID_21 = "-2,-3,-5,-7,-9";
    private static final String DEFAULT_AUTHORIZED_ID_107 = "-2,-3,-7,-9,-10";
    // 特定OEM的标识
    private static final String PARTNER_OEM = "OEM_ChuangMing";
    /**
     * Not referenced by any method in this class.
     */
    private static final String TAG = "IntelligentSceneTool";

    /**
     * 获取智能条件的图标
     *
     * @param type   联动条件类型
     * @param status 是否为可用状态的图标
     */
    public static int getConditionIcon(int type, boolean status, Device device) {
        // Fallback icon for any type whose case only breaks (9 and 32). Types with no case never
        // keep it, because the default branch overwrites it.
        int icon = R.drawable.security_starting_condition_icon_allone;
        switch (type) {
            // Returns -1 rather than a resource id, so callers must check for a negative result
            // before handing it to a drawable loader.
            case -1:
                icon = -1;
                break;
            case 0:
                // Manual-click and add-condition types are the only ones whose icon depends on the
                // status flag; every other type ignores it.
                icon = status ? R.drawable.icon_manual_click : R.drawable.icon_manual_click_disabled;
                break;
            case 3:
                icon = R.drawable.security_starting_condition_icon_door_on;
                break;
            case 4:
                icon = R.drawable.security_starting_condition_icon_door_off;
                break;
            case 5:
                icon = R.drawable.security_starting_condition_icon_motion;
                break;
            case 6:
                icon = status ? R.drawable.linkage_icon_add_n : R.drawable.linkage_icon_add_d;
                break;
            case 7:
                icon = R.drawable.icon_humidity;
                break;
            case 8:
                icon = R.drawable.security_starting_condition_icon_temperature;
                break;
            // Both cases fall through to the break, so they return the initial fallback icon
            // assigned above.
            case 9:
            case 32:
                break;
            case 10:
            case 30:
                icon = R.drawable.security_starting_condition_icon_carbon_monoxide_alarm;
                break;
            case 11:
            case 31:
                icon = R.drawable.security_starting_condition_icon_carbon_monoxide;
                break;
            case 12:
                icon = R.drawable.security_starting_condition_icon_smoke_alarm;
                break;
            case 13:
                icon = R.drawable.security_starting_condition_icon_smoke;
                break;
            case 14:
                icon = R.drawable.security_starting_condition_icon_combustible_gas_alarm;
                break;
            case 15:
                icon = R.drawable.security_starting_condition_icon_combustible_gas;
                break;
            case 16:
                icon = R.drawable.security_starting_condition_icon_flooding_detect_alarm;
                break;
            case 17:
                icon = R.drawable.security_starting_condition_icon_flooding_detect;
                break;

            case 18:
                icon = R.drawable.security_starting_condition_icon_danger_alarm;
                break;
            case 19:
                icon = R.drawable.security_starting_condition_icon_optical;
                break;
            case 20:
                icon = R.drawable.security_starting_condition_icon_human_optical_sensor;
                break;
            case 21:
                icon = R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors_alarm;
                break;
            case 22:
                icon = R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors;
                break;
            case 23:
                icon = R.drawable.security_starting_condition_icon_danger;
                break;
            case 24:
                icon = R.drawable.security_starting_condition_icon_insert_card;
                break;
            case 25:
                icon = R.drawable.security_starting_condition_icon_pull_out_card;
                break;

            case 26:
                icon = R.drawable.security_starting_condition_icon_else_on;
                break;
            case 27:
                icon = R.drawable.security_starting_condition_icon_else_off;
                break;
            case 28:
                icon = R.drawable.icon_infrared;
                break;

            case 29:
                icon = R.drawable.icon_oxymethylene_alarm;
                break;

            case 33:
                icon = R.drawable.icon_pm;
                break;

            case 34:
                icon = R.drawable.security_starting_condition_icon_co2;
                break;

            case 35: //定时器
                icon = R.drawable.security_starting_condition_icon_clock;
                break;

            case 36:
                icon = R.drawable.icon_mensuofanhu;
                break;

            case 37:
                icon = R.drawable.icon_car;
                break;

            case 38:
                icon = R.drawable.icon_linkage_gohome;
                break;

            case 39:
                icon = R.drawable.icon_linkage_leavehome;
                break;

            case 41:
                icon = R.drawable.icon_sunrise;
                break;

            case 42:
                icon = R.drawable.icon_sunset;
                break;

            case 51:
                icon = R.drawable.icon_devicestatus;
                break;

            case 53:
                icon = R.drawable.automation_time;
                break;
            default:
                // Unknown types fall back to the device's own icon from DeviceIconUtil (both flags
                // false), or 0 when no device is given. A return of 0 means no icon.
                icon = null != device ? DeviceIconUtil.getDeviceIconRes(device, false, false) : 0;
                break;
        }
        return icon;
    }

    /**
     * 获取设备对应的条件图标
     */
    public static int getDeviceIcon(Device device) {
        // Returns 0 for a null device or any device type without a case below, so callers must
        // treat 0 as no icon.
        int icon = 0;
        if (null == device) {
            return icon;
        }
        switch (device.getDeviceType()) {
            case 21:
            case 107:
            case 130:
                icon = R.drawable.list_icon_lock;
                break;
            case 25://可燃气体传感器
                icon = R.drawable.security_starting_condition_icon_combustible_gas_alarm;
                break;
            case 27://烟雾传感器
                icon = R.drawable.security_starting_condition_icon_smoke_alarm;
                break;

            case 26:
                icon = R.drawable.security_starting_condition_icon_motion;
                break;
            case 14:
                icon = R.drawable.security_icon_camera;
                break;

            case 46:
            case 47:
            case 48:
            case 49:
                icon = R.drawable.linkage_icon_door_on;
                break;

            case 54: // 水浸
                icon = R.drawable.security_starting_condition_icon_flooding_detect_alarm;
                break;

            case 55: // 一氧化碳
                icon = R.drawable.security_starting_condition_icon_carbon_monoxide_alarm;
                break;

            case 56: // sos
                icon = R.drawable.security_starting_condition_icon_danger_alarm;
                break;

            case 93: // 子集设备的情况
                // Type 93 devices have no icon of their own; the sub-device type decides, and an
                // unlisted sub type also yields 0.
                icon = getSubDeviceIcon(device.getSubDeviceType());
                break;

            default:
                break;
        }
        return icon;
    }

    /**
     * 获取子集设备的图标
     *
     * @param subDeviceType 子集设备类型
     */
    public static int getSubDeviceIcon(int subDeviceType) {
        // Covers fewer sub types than getDeviceIcon covers device types (no lock or camera). Any
        // unlisted value, including 0, leaves the result at 0.
        int icon = 0;

        switch (subDeviceType) {
            case 25:
                // 可燃气
                icon = R.drawable.security_starting_condition_icon_combustible_gas_alarm;
                break;
            case 27:
                // 烟雾传感
                icon = R.drawable.security_starting_condition_icon_smoke_alarm;
                break;
            case 26:
                // 人体传感
                icon = R.drawable.security_starting_condition_icon_motion;
                break;
            case 46:
            case 47:
            case 48:
            case 49:
                icon = R.drawable.linkage_icon_door_on;
                break;
            case 56:
                // SOS
                icon = R.drawable.security_starting_condition_icon_danger_alarm;
                break;
            case 54:
                // 水浸
                icon = R.drawable.security_starting_condition_icon_flooding_detect_alarm;
                break;

            case 95:
                // 有源红外
                icon = R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors_alarm;
                break;

        }
        return icon;
    }

    /**
     * 获取条件的名称
     *
     * @param type 联动条件类型
     */
    public static int getConditionNameRes(int type) {
        // Default is the app-name string from the com.danale.cloud resources. Unlisted types
        // therefore show the app name instead of failing, and callers cannot tell a miss from a
        // hit by the value alone.
        int res = com.danale.cloud.R.string.app_name;
        switch (type) {
            case 0:
                res = R.string.intelligent_scene_clicked;
                break;
            case 1:
                res = R.string.intelligent_scene_lock_opened;
                break;
            case 5:
                res = R.string.intelligent_scene_human_body_sensor_triggered;
                break;
            case 3:
                res = R.string.intelligent_scene_door_sensor_opened;
                break;
            case 4:
                res = R.string.intelligent_scene_door_sensor_closed;
                break;
            case 6:
                res = R.string.intelligent_scene_add_condition;
                break;
            case 7:
                res = R.string.intelligent_scene_humidity_condition;
                break;
            case 8:
                res = R.string.intelligent_scene_temp_condition;
                break;
            case 9:
                res = R.string.intelligent_scene_click_allone;
                break;

            case 32:
                res = R.string.intelligent_scene_double_click_allone;
                break;
            case 19:
                res = R.string.intelligent_scene_luminance_condition;
                break;
            case 20:
                res = R.string.intelligent_scene_someone_pass_and_luminance_condition;
                break;
            case 18:
                res = R.string.smart_scene_condition_sos;
                break;
            case 23:
                res = R.string.intelligent_scene_sos_disarm;
                break;
            case 21:
                res = R.string.intelligent_scene_infrared_arm;
                break;
            case 22:
                res = R.string.intelligent_scene_infrared_disarm;
                break;
            case 24:
                res = R.string.intelligent_scene_electric_card_in;
                break;
            case 25:
                res = R.string.intelligent_scene_electric_card_out;
                break;

            case 26:
                res = R.string.intelligent_scene_other_cut;
                break;
            case 27:
                res = R.string.intelligent_scene_other_close;
                break;
            case 28:
                res = R.string.intelligent_scene_click_allone_pro;
                // The alternate wording is used only when both checks pass: a Chinese locale and
                // AppConstants.oemName equal to PARTNER_OEM. Either check failing keeps the
                // generic string.
                if (LanguageUtil.isZhLocale() && PARTNER_OEM.equals(AppConstants.oemName)) {
                    res = R.string.intelligent_scene_click_chuangming_allone_pro;
                }
                break;

            case 29:
                res = R.string.intelligent_scene_formalin_detector_arm;
                break;

            case 10:
                res = R.string.smart_scene_condition_co_arm;
                break;

            case 11:
                res = R.string.smart_scene_condition_co_normal;
                break;

            case 12:
                res = R.string.smart_scene_condition_smoke_sensor_arm;
                break;

            case 13:
                res = R.string.smart_scene_condition_smoke_sensor_normal;
                break;

            case 14:
                res = R.string.smart_scene_condition_flammable_gas_sensor_arm;
                break;

            case 15:
                res = R.string.smart_scene_condition_flammable_gas_sensor_normal;
                break;

            case 16:
                res = R.string.smart_scene_condition_water_sensor_arm;
                break;

            case 17:
                res = R.string.smart_scene_condition_water_sensor_normal;
                break;

            case 30:
                res = R.string.intelligent_scene_co_detector_arm;
                break;

            case 31:
                res = R.string.intelligent_scene_co_detector_disarm;
                break;

            case 33:
                res = R.string.intelligent_scene_xinfeng_panel_pm_arm;
                break;
            case 34:
                res = R.string.intelligent_scene_xinfeng_panel_co2_arm;
                break;

            case 35: //定时器
                res = R.string.timing;
                break;

            case 36:
                res = R.string.ble_lock_open_safe_mode;
                break;

            case 37:
                res = R.string.intelligent_conditions_ep_parking;
                break;

            case 38:
                res = R.string.at_home;
                break;

            case 39:
                res = R.string.automation_leave_home;
                break;

            case 41:
                res = R.string.linkage_sunrise;
                break;

            case 42:
                res = R.string.linkage_sunset;
                break;
            case 51://设备的状态
                res = R.string.device;
                break;
            default:
                break;
        }
        return res;
    }

    public static int getDeviceNameRes(Device device) {
        // Same fallback as getConditionNameRes: a null device or an unlisted type returns the
        // app-name string.
        int res = com.danale.cloud.R.string.app_name;
        if (device == null) {
            return res;
        }
        switch (device.getDeviceType()) {
            case 21:
            case 107:
            case 130:
                res = R.string.intelligent_scene_lock;
                break;
            case 25://可燃气体传感器
                res = R.string.intelligent_scene_flammable;
                break;
            case 27://烟雾传感器
                res = R.string.intelligent_scene_smoke;
                break;
            case 26:
                res = R.string.security_scene_human_body_sensor_triggered;
                break;
            case 14:
                res = R.string.intelligent_scene_smoke;
                break;

            case 46:
            case 47:
            case 48:
            case 49:
                res = R.string.intelligent_scene_door_sensor_opened2;
                break;

            case 55: // 一氧化碳
                res = R.string.intelligent_scene_co;
                break;

            case 54: // 水浸
                res = R.string.intelligent_scene_water;
                break;

            case 56:
                res = R.string.intelligent_scene_sos;
                break;

            case 93://子集设备
                // Delegates to the sub-device table, which also returns the app-name string for
                // unknown sub types.
                res = getSubDeviceNameRes(device.getSubDeviceType());
                break;

            default:
                break;
        }
        return res;
    }

    /**
     * 获取子集设备的名称
     *
     * @param subDeviceType 子集设备类型
     */
    public static int getSubDeviceNameRes(int subDeviceType) {
        // Mirrors getSubDeviceIcon's case list, but a miss returns the app-name string rather than
        // 0.
        int res = com.danale.cloud.R.string.app_name;
        switch (subDeviceType) {
            case 25:
                // 可燃气
                res = R.string.intelligent_scene_flammable;
                break;
            case 27:
                // 烟雾传感
                res = R.string.intelligent_scene_smoke;
                break;
            case 26:
                // 人体传感
                res = R.string.security_scene_human_body_sensor_triggered;
                break;
            case 46:
            case 47:
            case 48:
            case 49:
                res = R.string.intelligent_scene_door_sensor_opened2;
                break;
            case 56:
                // SOS
                res = R.string.intelligent_scene_sos;
                break;
            case 54:
                // 水浸
                res = R.string.intelligent_scene_water;
                break;

            case 95:
                // 有源红外
                res = R.string.intelligent_scene_infrared_device_arm;
                break;

        }
        return res;

    }

    /**
     * 获取时间条件的时间文本
     */
    public static String getConditionTimeText(Context context, LinkageCondition linkageCondition) {
        // Returns an empty string for a null condition or any linkage type other than 4, so
        // callers can test with isEmpty.
        String timeText = "";
        if (linkageCondition != null) {
            int linkageType = linkageCondition.getLinkageType();
            int value = linkageCondition.getValue();
            if (linkageType == 4) {
                // The low bits returned by the helper are read as seconds since midnight; leftover
                // seconds under a minute are dropped. Example: 27030 gives hour 27030/3600 = 7 and
                // minute (27030 % 3600)/60 = 30, so 07:30 as TimeUtil formats it.
                int seconds = LinkageConditionHelper.getLowBits(value);
                int hour = seconds / 3600;
                int minute = (seconds % 3600) / 60;
                timeText = TimeUtil.formatTime(context, hour, minute);
            }
        }
        return timeText;
    }

    /**
     * 获取启用日期的值，没有时间条件时为255
     */
    public static int getConditionTimeCode(LinkageCondition linkageCondition) {
        // The high byte of the same packed value that getConditionTimeText reads its time from;
        // the two methods split one int between them.
        int timeCode = 0xFF;
        if (linkageCondition != null) {
            int linkageType = linkageCondition.getLinkageType();
            int value = linkageCondition.getValue();
            if (linkageType == 4) {
                timeCode = LinkageConditionHelper.getHighByte(value);
            }
        }
        return timeCode;
    }


    /**
     * 获取时间Spec时间段的描述，如xx:xx-xx:xx,22:00-次日07:00
     *
     * @param linkageConditions spec列表值
     */
    public static String getTimeRangeText(Context context,List<LinkageCondition> linkageConditions) {
        // Reads the start (condition 3) and end (condition 4) entries of linkage type 1 from the
        // list. If an entry appears more than once, the last one wins. Values are seconds of the
        // day, converted the same way applyTimeRange writes them.
        String timeText = "";

        String startTime = "";
        String endTime = "";
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int condition = linkageCondition.getCondition();
                int value = linkageCondition.getValue();
                if (linkageType == 1) {
                    if (condition == 3) {

                        // Example: value 79200 gives hour 22 and minute 0.
                        int hour = value / 3600;
                        int minute = (value % 3600) / 60;
                        startTime = TimeUtil.formatTime(context, hour, minute);

                    } else if (condition == 4) {
                        int hour = value / 3600;
                        int minute = (value % 3600) / 60;
                        endTime = TimeUtil.formatTime(context, hour, minute);
                    }
                }
            }
        }

        // A missing start or end counts as midnight, so a list with neither entry ends up in the
        // all-day branch below.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00";
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00";
        }
        // The formatted text is split back into hour and minute on ':'. If either string lacks a
        // colon, the length check fails and the method returns the empty string set at the top.
        String[] startTimes = startTime.split(":");
        String[] endTimes = endTime.split(":");
        if (startTimes.length > 1 && endTimes.length > 1) {
            int sh = ObjectParser.integerOrZero(startTimes[0]);
            int sm = ObjectParser.integerOrZero(startTimes[1]);
            int eh = ObjectParser.integerOrZero(endTimes[0]);
            int em = ObjectParser.integerOrZero(endTimes[1]);
            // The end counts as the next day when it is earlier than the start. Example: 22:00 to
            // 07:00 has sh 22 > eh 7, so remind_time_to_next_day is used. 07:00 to 22:00 uses the
            // plain remind_time_to format.
            boolean isNextDay = sh > eh || (sh == eh && sm > em);
            if (isNextDay) {
                timeText = String.format(context.getString(R.string.remind_time_to_next_day), TimeUtil.formatTime(context, sh, sm), TimeUtil.formatTime(context, eh, em));
            } else {
                // Equal start and end, including both defaulted to 00:00, are shown as the whole
                // day rather than a zero-length range.
                if (eh == sh && em == sm) {
                    timeText = context.getString(R.string.time_interval_all_day);
                } else {
                    timeText = String.format(context.getString(R.string.remind_time_to), TimeUtil.formatTime(context, sh, sm), TimeUtil.formatTime(context, eh, em));
                }
            }
        }
        return timeText;
    }

    /**
     * 返回联动的联动值
     *
     * @param linkageConditions spec列表值
     */
    public static int getLinkageValue(List<LinkageCondition> linkageConditions) {
        // 0xFF (255) is returned when no entry has linkage type 2 with condition 0. With several
        // such entries, the last one in list order wins.
        int linkageValue = 0xFF;
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int condition = linkageCondition.getCondition();
                int value = linkageCondition.getValue();
                if (linkageType == 2 && condition == 0) {
                    linkageValue = value;
                }
            }
        }
        return linkageValue;
    }

    /**
     * 返回type=18的设备Id
     *
     * @param deviceIds 设备Id集合
     */
    public static String findType18DeviceId(Set<String> deviceIds) {
        // Each id costs a DeviceDao lookup. The scan stops at the first type-18 device in the
        // Set's iteration order, so with several matches the result depends on the Set
        // implementation. Returns "" when none match or the set is null or empty.
        String deviceId = "";
        if (deviceIds != null && deviceIds.size() > 0) {

            //只需要找到第一个type为18的设备就返回
            for (String id : deviceIds) {
                Device device = DeviceDao.getInstance().getDeviceById(id);
                if (device != null && device.getDeviceType() == 18) {
                    deviceId = id;
                    break;
                }
            }
        }
        return deviceId;
    }

    /**
     * 返回集合中最后一个设备Id对应的设备
     */
    public static Device getLastDevice(Set<String> deviceIds) {
        // The device is reassigned on every iteration, so the result is the lookup for the last id
        // in iteration order. If that id is not found the result is null, even when earlier ids
        // resolved.
        Device device = null;
        if (deviceIds != null && deviceIds.size() > 0) {
            for (String deviceId : deviceIds) {
                device = DeviceDao.getInstance().getDeviceById(deviceId);
            }
        }
        return device;
    }

    public static LinkageCondition createCondition(Device device, String linkageId) {
        // The device must be non-null, since its uid and id are read at once. Value 1 and
        // statusType 1 are fixed. Only types 21 and 107 get a default authorized-id list; other
        // types keep whatever LinkageCondition starts with.
        LinkageCondition linkageConditionBo = new LinkageCondition();
        linkageConditionBo.setUid(device.getUid());
        linkageConditionBo.setDeviceId(device.getDeviceId());
        linkageConditionBo.setValue(1);
        linkageConditionBo.setLinkageId(linkageId);
        if (device.getDeviceType() == 21) {
            linkageConditionBo.setAuthorizedId(LinkageConditionUtil.DEFAULT_AUTHORIZED_ID_21);
        } else if (device.getDeviceType() == 107) {
            linkageConditionBo.setAuthorizedId(LinkageConditionUtil.DEFAULT_AUTHORIZED_ID_107);
        }
        // Status type 1 is one of the fields getAuthorizedUserIds, getAuthorizedUserNames and
        // applyAuthorizedIds filter on, so conditions built here are the ones those
        // user-restriction helpers act on.
        linkageConditionBo.setStatusType(1);
        return linkageConditionBo;
    }

    /**
     * 创建智能条件或单独的Spec
     *
     * @param device           选择的条件设备。如果是时间的Spec可以为空
     * @param pointLinkageBoes 传进来的列表
     * @param conditionType    条件的类型值
     * @param priorityLevel    优先级
     * @param relationWithNext spec条件和其他条件的关系
     * @param values           条件的值，如果没有就是null或空数组
     */
    public static List<LinkageCondition> buildLinkageConditions(Device device, List<LinkageCondition> pointLinkageBoes, int conditionType, int priorityLevel, String relationWithNext,
                                                                int... values) {
        // Convenience overload that passes a null request object, so isMatchingCondition never
        // matches. Existing conditions can then only be matched by the deviceless-timer rule or by
        // same-device value computation.
        return buildLinkageConditions(device, pointLinkageBoes, conditionType, priorityLevel, relationWithNext, null, values);
    }

    /**
     * 创建智能条件或单独的Spec
     *
     * @param conditionType 条件的类型值
     * @param device        选择的条件设备。如果是时间的Spec可以为空
     * @param priorityLevel 优先级
     * @param values        条件的值，如果没有就是null或空数组
     */
    public static List<LinkageCondition> buildLinkageConditions(Device device, List<LinkageCondition> linkageConditions, int conditionType, int priorityLevel, String relationWithNext,
                                                                JSONObject forRequest, int... values) {
        Logger2.getMainLogger().logDebug((Object) ("conditionType=" + conditionType));
        // A null or empty list means a new linkage. The helper builds the whole list from scratch,
        // and no merge with existing conditions happens.
        if (linkageConditions == null || linkageConditions.size() <= 0) {
            Logger2.getSubLogger().logInfo((Object) "创建联动，选择联动条件，初始化联动条件");
            return LinkageConditionHelper.getLinkageConditions(device, conditionType, priorityLevel, relationWithNext, forRequest, values);
        }

        Logger2.getSubLogger().logInfo((Object) "修改联动");

        // The loop iterates over this copy because matched entries are removed from the caller's
        // list inside it. Removing from the list being iterated would throw
        // ConcurrentModificationException.
        List<LinkageCondition> conditionList = new ArrayList<LinkageCondition>();
        conditionList.addAll(linkageConditions);
        Iterator<LinkageCondition> iterator = conditionList.iterator();

        LinkageCondition updatingLinkageCondition = null;

        String deviceId = "";
        String linkageId = "";

        int updateIndex = -1;
        // Stay at -1 and the initial condition when nothing matches, and are handed to
        // createLinkageCondition as they are.
        int value = -1;
        int condition = 0;

        if (device != null) {
            deviceId = device.getDeviceId();
            if (device.getDeviceType() == 108 || device.getDeviceType() == 18 || device.getDeviceType() == 22
                    || device.getDeviceType() == 23) {
                // Device types 108, 18, 22 and 23 start with condition -1 instead of 0. A matched
                // existing condition may overwrite it below, except in the 19/20 case when that
                // condition is 0.
                condition = -1;
            }
        }
        List<Integer> supportLinkageTypeList = LinkageConditionHelper.getSupportedLinkageTypes();
        while (iterator.hasNext()) {
            LinkageCondition pointLinkageCondition = iterator.next();
            int linkageType = pointLinkageCondition.getLinkageType();
            if (TextUtils.isEmpty(linkageId)) {
                // The linkage id is taken from the first entry in the list, before the
                // supported-type filter, so unsupported entries still supply it. It is used at the
                // end when the new condition has no id of its own.
                linkageId = pointLinkageCondition.getLinkageId();
            }
            if (!supportLinkageTypeList.contains(linkageType)) {//不支持的类型，直接跳过
                continue;
            }
            boolean isSameDevice = !TextUtils.isEmpty(deviceId) && deviceId.equals(pointLinkageCondition.getDeviceId());
            // Three tests decide whether an entry is the one being edited, tried in order: a
            // deviceless timer (linkage type 4 with condition type 35 and no selected device id),
            // a match against the request object, and the same device whose computed condition
            // value equals the requested type.
            boolean hasExist = false;

            // 没有设备的定时条件
            if (TextUtils.isEmpty(deviceId) && pointLinkageCondition.getLinkageType() == 4 && conditionType == 35) {
                hasExist = true;
            }

            if (!hasExist) {
                hasExist = isMatchingCondition(conditionType, pointLinkageCondition, forRequest);
            }

            if (!hasExist && isSameDevice) {// 同一个设备，根据计算出的条件类型判断是否存在
                // computeConditionValue derives a condition type from the stored entry. Equality
                // with conditionType means the user reselected the same kind of condition on the
                // same device.
                int tmpSpecValue = LinkageConditionHelper.computeConditionValue(pointLinkageCondition, device, false);
                hasExist = tmpSpecValue == conditionType;
            }

            Logger2.getSubLogger().logInfo((Object) ("该条联动已经存在：" + hasExist));
            if (hasExist) {// 已存在，更新该联动条件
                updatingLinkageCondition = new LinkageCondition();
                // The entry came from a copy of this list, so contains normally holds. Its index
                // is recorded before removal so the replacement can go back into the same
                // position.
                if (linkageConditions.contains(pointLinkageCondition)) {
                    updateIndex = linkageConditions.indexOf(pointLinkageCondition);
                    linkageConditions.remove(pointLinkageCondition);
                    // For types 19 and 20 a stored condition of 0 is ignored, so the default (0 or
                    // -1) chosen earlier stays. Other types always take the stored condition.
                    if (conditionType == 20 || conditionType == 19) {
                        if (pointLinkageCondition.getCondition() != 0) {
                            condition = pointLinkageCondition.getCondition();
                        }
                    } else {
                        condition = pointLinkageCondition.getCondition();
                    }
                    value = pointLinkageCondition.getValue();

                    // uid, deviceId, condition and linkageType are copied so isMatchingCondition
                    // can later be run on this snapshot, and ids and timestamps so the replacement
                    // keeps the stored identity.
                    updatingLinkageCondition.setCondition(pointLinkageCondition.getCondition());
                    updatingLinkageCondition.setLinkageType(pointLinkageCondition.getLinkageType());
                    updatingLinkageCondition.setUid(pointLinkageCondition.getUid());
                    updatingLinkageCondition.setPriorityLevel(priorityLevel);
                    updatingLinkageCondition.setConditionRelation(relationWithNext);
                    updatingLinkageCondition.setDeviceId(pointLinkageCondition.getDeviceId());
                    updatingLinkageCondition.setAuthorizedId(pointLinkageCondition.getAuthorizedId());
                    updatingLinkageCondition.setLinkageConditionId(pointLinkageCondition.getLinkageConditionId());
                    updatingLinkageCondition.setLinkageId(pointLinkageCondition.getLinkageId());
                    updatingLinkageCondition.setUpdateTime(pointLinkageCondition.getUpdateTime());
                    updatingLinkageCondition.setCreateTime(pointLinkageCondition.getCreateTime());


                    // These overwrite the values set a few lines up, so the snapshot keeps the
                    // stored entry's priority and relation, not the ones passed in.
                    updatingLinkageCondition.setPriorityLevel(pointLinkageCondition.getPriorityLevel());
                    updatingLinkageCondition.setConditionRelation(pointLinkageCondition.getConditionRelation());
                    // Only the first matching entry is replaced; later entries that would also
                    // match stay in the list unchanged.
                    break;
                }
            }
        }

        // Built from the carried-over value and condition. With no match, value is -1 and
        // condition is the device-type default.
        LinkageCondition linkageCondition = LinkageConditionHelper.createLinkageCondition(device, value, condition, conditionType, priorityLevel, relationWithNext, forRequest, values);

        if (updatingLinkageCondition != null) {// 同一个设备，重新选择，或者修改联动条件，需要替换
            //反正当前的条件是已经存在的
            linkageCondition.setLinkageId(updatingLinkageCondition.getLinkageId());
            // The record's id, timestamps, priority and relation are kept only when the match is
            // confirmed again: same selected device id, a deviceless timer on both sides, or a
            // request match. Otherwise the new condition keeps what the helper gave it.
            boolean existUpdate = (!TextUtils.isEmpty(deviceId) && deviceId.equals(updatingLinkageCondition.getDeviceId()))
                    || (device == null && conditionType == 35 && TextUtils.isEmpty(updatingLinkageCondition.getDeviceId()))
                    || isMatchingCondition(conditionType, updatingLinkageCondition, forRequest);

            if (existUpdate) {
                linkageCondition.setLinkageConditionId(updatingLinkageCondition.getLinkageConditionId());
                linkageCondition.setCreateTime(updatingLinkageCondition.getCreateTime());
                linkageCondition.setUpdateTime(updatingLinkageCondition.getUpdateTime());
                linkageCondition.setPriorityLevel(updatingLinkageCondition.getPriorityLevel());
                linkageCondition.setConditionRelation(updatingLinkageCondition.getConditionRelation());
                // An empty or literal "null" authorized id in the stored entry is ignored, so the
                // helper's own value stays.
                if (!TextUtils.isEmpty(updatingLinkageCondition.getAuthorizedId()) && !NULL_STRING.equals(updatingLinkageCondition.getAuthorizedId())) {
                    linkageCondition.setAuthorizedId(updatingLinkageCondition.getAuthorizedId());
                }
            }
        }
        // Falls back to the linkage id taken from the first list entry, so a newly added condition
        // joins the same linkage as the others.
        if (TextUtils.isEmpty(linkageCondition.getLinkageId())) {
            linkageCondition.setLinkageId(linkageId);
        }
        // Inserting at the recorded index keeps the edited condition in its original position; a
        // new one goes to the end. The caller's list is mutated and returned.
        if (updateIndex != -1) {// 当前选择的设备已经是存在的，替换之前的条件
            linkageConditions.add(updateIndex, linkageCondition);
        } else {// 当前选择的设备已经之前不存在，新增联动条件
            linkageConditions.add(linkageCondition);
        }
        // For condition type 66 the helper's sub-conditions are appended after the main one.
        // Without them only an error is logged and the main condition still stays in the list.
        if (conditionType == 66) {//多功能控制盒的情况，加入子条件
            List<LinkageCondition> subLinkageConditions = linkageCondition.getSubLinkageConditions();
            if (!CollectionUtils.isEmpty(subLinkageConditions)) {
                linkageConditions.addAll(subLinkageConditions);
            } else {
                Logger2.getMainLogger().logError("多功能控制盒缺少一个大与2的条件");
            }
        }
        return linkageConditions;
    }

    /**
     * 判断条件是否和请求中的uid、deviceId、condition一致
     */
    private static boolean isMatchingCondition(int conditionType, LinkageCondition pointLinkageBo, JSONObject forRequest) {
        // True only when all of these hold: condition type 37, a stored linkage type of 5, and
        // uid, deviceId and condition all equal to the request's. An empty uid or deviceId in the
        // request never matches.
        if (pointLinkageBo == null) {
            return false;
        }
        if (forRequest == null) {
            return false;
        }
        boolean isMatchingCondition = false;
        boolean isUidMatch = false;
        boolean isDeviceMatch = false;
        boolean isConditionMatch = false;

        String uid = forRequest.optString("uid");
        if (!TextUtils.isEmpty(uid) && uid.equals(pointLinkageBo.getUid())) {
            isUidMatch = true;
        }

        String deviceId = forRequest.optString("deviceId");
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(pointLinkageBo.getDeviceId())) {
            isDeviceMatch = true;
        }

        // JSONObject.optInt returns 0 for a missing key, so a request without "condition" matches
        // only a stored condition of 0.
        int condition = null == forRequest ? -1 : forRequest.optInt("condition");
        isConditionMatch = pointLinkageBo.getCondition() == condition;

        if (isDeviceMatch && conditionType == 37
                && pointLinkageBo.getLinkageType() == 5 && isUidMatch && isConditionMatch) {
            isMatchingCondition = true;
        }
        return isMatchingCondition;
    }

    /**
     * 判断两个条件是否相同
     */
    public static boolean isSameCondition(LinkageCondition pointLinkageBo, LinkageCondition linkageConditionBo) {

        // Either argument null gives false. Only linkage types 6 and 7 can compare equal; any
        // other pair returns false even if every field is identical.
        if (pointLinkageBo == null || linkageConditionBo == null) {
            return false;
        }
        boolean isSameCondition = false;
        // Type 6 needs the same condition and device id; type 7 also needs the same authorized id,
        // compared with NumberTextConverter.equalsNonNull.
        if (pointLinkageBo.getLinkageType() == 6 &&
                linkageConditionBo.getLinkageType() == 6 &&
                pointLinkageBo.getCondition() == linkageConditionBo.getCondition()) {
            if (NumberTextConverter.equalsNonNull(pointLinkageBo.getDeviceId(), linkageConditionBo.getDeviceId())
                ) {
                isSameCondition = true;
            }
        } else if (pointLinkageBo.getLinkageType() == 7 &&
                linkageConditionBo.getLinkageType() == 7 &&
                pointLinkageBo.getCondition() == linkageConditionBo.getCondition()) {
            if (NumberTextConverter.equalsNonNull(pointLinkageBo.getDeviceId(), linkageConditionBo.getDeviceId())
                    && NumberTextConverter.equalsNonNull(pointLinkageBo.getAuthorizedId(), linkageConditionBo.getAuthorizedId())
                ) {
                isSameCondition = true;
            }
        }
        return isSameCondition;
    }

    /**
     * 修改时间段Spec和联动值Spec的值
     *
     * @param pointLinkageBoList 条件列表
     * @param startHour          开始时间，格式HH:mm
     * @param endHour            结束时间，格式HH:mm
     * @param linkageValue       联动值
     */
    public static List<LinkageCondition> applyTimeRange(List<LinkageCondition> pointLinkageBoList, String startHour, String endHour, int linkageValue) {
        // Null or empty times become "00:00". A string without ':' leaves that side's hour and
        // minute at 0.
        if (endHour == null) {
            endHour = "";
        }
        if (startHour == null) {
            startHour = "";
        }
        if (TextUtils.isEmpty(endHour)) {
            endHour = "00:00";
        }
        if (TextUtils.isEmpty(startHour)) {
            startHour = "00:00";
        }
        String[] startTimes = startHour.split(":");
        String[] endTimes = endHour.split(":");
        int startH = 0;
        int startM = 0;
        int endH = 0;
        int endM = 0;
        // Both times must split into at least two parts, or all four fields stay 0 and both
        // entries are written as midnight.
        if (startTimes.length > 1 && endTimes.length > 1) {
            startH = ObjectParser.integerOrZero(startTimes[0]);
            startM = ObjectParser.integerOrZero(startTimes[1]);
            endH = ObjectParser.integerOrZero(endTimes[0]);
            endM = ObjectParser.integerOrZero(endTimes[1]);
        }
        if (pointLinkageBoList != null && pointLinkageBoList.size() > 0) {
            for (LinkageCondition pointLinkageBo : pointLinkageBoList) {
                int linkageType = pointLinkageBo.getLinkageType();// 联动类型
                int condition = pointLinkageBo.getCondition();// 联动条件
                if (linkageType == 1) {
                    if (condition == 3) {// 开始时间
                        // Stored as seconds of the day, the form getTimeRangeText reads. Example:
                        // "22:30" gives 22*3600 + 30*60 = 81000.
                        pointLinkageBo.setValue(startH * 3600 + startM * 60);
                    } else if (condition == 4) {// 结束时间
                        pointLinkageBo.setValue(endH * 3600 + endM * 60);
                    }

                } else if (linkageType == 2 && condition == 0) {//联动值
                    // Written with no range check; getLinkageValue later returns exactly this
                    // value.
                    pointLinkageBo.setValue(linkageValue);
                }
            }
        }
        return pointLinkageBoList;
    }

    /**
     * 获取设备状态条件限制的用户ID，没有限制时包含-1
     *
     * @param pointLinkageBoList 条件列表
     */
    public static List<Integer> getAuthorizedUserIds(String pointDeviceId, List<LinkageCondition> pointLinkageBoList) {
        // Only status conditions (linkage type 0, status type 1) on the given device count. An
        // empty device id never matches. Ids from several matching entries are all appended, so
        // duplicates can appear.
        List<Integer> authorizedIds = new ArrayList<Integer>();
        if (pointLinkageBoList != null && pointLinkageBoList.size() > 0) {
            for (LinkageCondition pointLinkageBo : pointLinkageBoList) {
                int linkageType = pointLinkageBo.getLinkageType();// 联动类型
                String authorizedId = pointLinkageBo.getAuthorizedId();// 访问权id
                if (linkageType == 0 && pointLinkageBo.getStatusType() == 1 && !TextUtils.isEmpty(pointDeviceId) && pointDeviceId.equals(pointLinkageBo.getDeviceId())) {
                    if (!StringUtil.isBlank(authorizedId)) {
                        String authorizedIdToken[] = authorizedId.split(",");
                        for (int i = 0; i < authorizedIdToken.length; i++) {
                            // Tokens are parsed with Integer.valueOf, so a token with spaces or
                            // letters throws NumberFormatException. Example: "3,5" yields [3, 5].
                            authorizedIds.add(Integer.valueOf(authorizedIdToken[i]));
                        }
                    } else {
                        // A blank authorized id adds -1, which getAuthorizedUserNames reads as no
                        // restriction and shows as all users.
                        authorizedIds.add(-1);
                    }
                }
            }
        }
        return authorizedIds;
    }

    /**
     * Literal text compared with stored authorized ids in buildLinkageConditions so that the word
     * "null" is not carried into a rebuilt condition.
     */
    private static final String NULL_STRING = "null";

    public static String getAuthorizedUserNames(Context context, String pointDeviceId, List<LinkageCondition> pointLinkageBoList) {

        // Collects ids with the same filter and parsing as getAuthorizedUserIds, including the
        // NumberFormatException on a bad token.
        List<Integer> authorizedIds = new ArrayList<Integer>();
        if (pointLinkageBoList != null && pointLinkageBoList.size() > 0) {
            for (LinkageCondition pointLinkageBo : pointLinkageBoList) {
                int linkageType = pointLinkageBo.getLinkageType();// 联动类型
                String authorizedId = pointLinkageBo.getAuthorizedId();// 访问权id
                if (linkageType == 0 && pointLinkageBo.getStatusType() == 1 && !TextUtils.isEmpty(pointDeviceId) && pointDeviceId.equals(pointLinkageBo.getDeviceId())) {
                    if (!StringUtil.isBlank(authorizedId)) {
                        String authorizedIdToken[] = authorizedId.split(",");
                        for (int i = 0; i < authorizedIdToken.length; i++) {
                            authorizedIds.add(Integer.valueOf(authorizedIdToken[i]));
                        }
                    } else {
                        authorizedIds.add(-1);
                    }
                }
            }
        }

        String names = "";
        // Any -1 means at least one matching entry has no restriction, so the all-users text wins
        // even if other entries list ids.
        if (authorizedIds.contains(-1)) {
            names = context.getResources().getString(R.string.intelligent_scene_all_users);
        } else {
            Device device = DeviceDao.getInstance().getDeviceById(pointDeviceId);
            // Type 107 and 130 devices read names from door-user binds; every other device,
            // including one the DAO cannot find, goes to door-user data.
            if (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isType130Device(device)) {
                names = getLockUserNames(context, device, authorizedIds);
            } else {
                names = getUserDataNames(context, device, authorizedIds);
            }
            // Both name helpers end every entry with a space, so the last character is dropped.
            // Example: "Alice Bob " becomes "Alice Bob". A null device yields "", and the length
            // guard keeps substring at 0.
            names = names.substring(0, (names.length() - 1) > 0 ? (names.length() - 1) : 0);
        }

        return names;
    }


    /**
     * 门锁绑定用户的名字
     */
    private static String getLockUserNames(Context context, Device device, List<Integer> authorizedIds) {
        // Returns "" for a null device, which the caller trims to "".
        if (device == null) {
            Logger2.getMainLogger().logError("the device is null");
            return "";
        }

        List<DoorUserBind> doorUserBoList;
        // Type 130 binds are listed by device; others are listed by the device's ext address.
        if (DeviceTypeHelper.isType130Device(device)) {
            doorUserBoList = DoorUserBindDao.getInstance().listByDevice(device);
        } else {
            doorUserBoList = DoorUserBindDao.getInstance().listAllByExtAddr(device.getExtAddr());
        }

        StringBuilder authorizedUserNames = new StringBuilder();
        for (DoorUserBind doorUserBo : doorUserBoList) {
            if (authorizedIds.contains(doorUserBo.getAuthorizedId())) {
                if (TextUtils.isEmpty(doorUserBo.getName())) {
                    // A bind without a name shows the no-name text plus the lock number and its
                    // authorized id, so the user can still be identified.
                    authorizedUserNames.append(context.getString(R.string.linkage_action_no) + "(" + context.getString(R.string.lock_number) + doorUserBo.getAuthorizedId() + ") ");
                } else {
                    authorizedUserNames.append(doorUserBo.getName() + " ");
                }
            }
        }
        // If no bind matched, the no-name text plus a space is returned, so the caller's trim
        // leaves the bare no-name text rather than an empty string.
        if (authorizedUserNames.length() <= 0) {
            authorizedUserNames.append(context.getString(R.string.linkage_action_no));
            authorizedUserNames.append(" ");
        }
        return authorizedUserNames.toString();
    }

    /**
     * 门锁用户数据中的用户名字
     */
    private static String getUserDataNames(Context context, Device device, List<Integer> authorizedIds) {

        // Same layout as getLockUserNames, but reads DoorUserData by device id instead of binds.
        if (device == null) {
            Logger2.getMainLogger().logError("the device is null");
            return "";
        }
        List<DoorUserData> doorUserBoList = DoorUserDao.getInstance().listByDeviceId(device.getDeviceId());

        StringBuilder authorizedUserNames = new StringBuilder();
        for (DoorUserData doorUserBo : doorUserBoList) {
            if (authorizedIds.contains(doorUserBo.getAuthorizedId())) {
                if (TextUtils.isEmpty(doorUserBo.getName())) {
                    authorizedUserNames.append(context.getString(R.string.linkage_action_no) + "(" + context.getString(R.string.lock_number) + doorUserBo.getAuthorizedId() + ") ");
                } else {
                    // Users of type 4 show only their name; every other named user also gets the
                    // lock-number suffix with their authorized id.
                    if (doorUserBo.getType() == 4) {
                        authorizedUserNames.append(doorUserBo.getName() + " ");
                    } else {
                        authorizedUserNames.append(doorUserBo.getName() + "(" + context.getString(R.string.lock_number) + doorUserBo.getAuthorizedId() + ") ");
                    }
                }
            }
        }

        if (authorizedUserNames.length() <= 0) {
            authorizedUserNames.append(context.getString(R.string.linkage_action_no));
            authorizedUserNames.append(" ");
        }
        return authorizedUserNames.toString();
    }

    /**
     * 给设备状态条件设置用户的限制
     *
     * @param pointLinkageBoList 条件列表
     * @param pointDeviceId      设备Id
     * @param adIds              用户ID列表
     */
    public static List<LinkageCondition> applyAuthorizedIds(List<LinkageCondition> pointLinkageBoList, String pointDeviceId, List<Integer> adIds) {

        // Joins the ids with commas, then cuts the trailing comma. Example: [3, 5] becomes "3,5".
        // A null or empty list leaves "", and that empty id is what gets stored.
        String tempAdIds = "";
        if (adIds != null && adIds.size() > 0) {
            StringBuilder authorizedId = new StringBuilder();
            for (Integer adId : adIds) {
                authorizedId.append(adId + ",");
            }
            String temp = authorizedId.toString();
            tempAdIds = temp.substring(0, temp.length() - 1);
        }
        if (pointLinkageBoList != null && pointLinkageBoList.size() > 0) {
            for (LinkageCondition pointLinkageBo : pointLinkageBoList) {
                int linkageType = pointLinkageBo.getLinkageType();// 联动类型
                // Same filter as getAuthorizedUserIds, so every status condition of this device
                // gets the same id list, overwriting what it had.
                if (linkageType == 0 && pointLinkageBo.getStatusType() == 1 && !TextUtils.isEmpty(pointDeviceId) && pointDeviceId.equals(pointLinkageBo.getDeviceId())) {
                    pointLinkageBo.setAuthorizedId(tempAdIds);
                }
            }
        }
        return pointLinkageBoList;
    }

    /**
     * 把子条件先放到其父条件中
     */
    public static void splitSubConditions(List<LinkageCondition> linkageConditions) {
        // Sorts linkage-type-7 entries into two lists by condition (9 or any other), and links
        // type-6 entries to those lists: condition 7 to the first, any other to the second.
        // Entries stay in the caller's list.
        if (CollectionUtils.isNotEmpty(linkageConditions)) {
            List<LinkageCondition> subLinkageConditions1 = new ArrayList<>();
            List<LinkageCondition> subLinkageConditions2 = new ArrayList<>();
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int condition = linkageCondition.getCondition();
                if (linkageType == 7) {
                    if (condition == 9) {
                        subLinkageConditions1.add(linkageCondition);
                    } else {
                        subLinkageConditions2.add(linkageCondition);
                    }
                } else if (linkageType == 6) {
                    if (condition == 7) {
                        // The list object itself is shared, not a snapshot, so a type-6 entry
                        // placed before its type-7 entries still sees them once the loop ends. All
                        // type-6 entries with the same choice share one list.
                        linkageCondition.setSubLinkageConditions(subLinkageConditions1);
                    } else {
                        linkageCondition.setSubLinkageConditions(subLinkageConditions2);
                    }
                }
            }
        }
    }

    /**
     * 获取条件的简短名称
     *
     * @param type 联动条件类型
     */
    public static int getMiniConditionTextRes(int type, Device device) {
        // Entries whose case only breaks (23, 22, 11, 13, 15, 31) keep the arm-to-normal text;
        // types with no case get the app-name string from the default branch.
        int nameRes = R.string.linkage_condition_arm_to_noraml;
        switch (type) {
            case 0:
                nameRes = R.string.intelligent_scene_condition_mini_clicked;
                break;
            case 1:
                nameRes = R.string.intelligent_scene_lock_opened;
                break;
            case 5:
                nameRes = R.string.infrared_sensor_alarm;
                break;
            case 3:
                nameRes = R.string.linkage_condition_mini_door_sensor_opened;
                break;
            case 4:
                nameRes = R.string.linkage_condition_mini_door_sensor_closed;
                break;
            case 6:
                nameRes = R.string.intelligent_scene_condition_mini_add_condition;
                break;
            case 7:
                nameRes = R.string.hum;
                break;
            case 8:
                nameRes = R.string.tem;
                break;
            case 9:
                nameRes = R.string.intelligent_scene_click_allone;
                break;

            case 32:
                nameRes = R.string.intelligent_scene_double_click_allone;
                break;

            case 19:
                nameRes = R.string.intelligent_scene_condition_luminance;
                break;
            case 20:
                nameRes = R.string.intelligent_scene_condition_human_pass_and_luminance;
                break;
            case 18:
                nameRes = R.string.linkage_condition_sos_arm;
                break;
            case 23:
                break;
            case 21:
                nameRes = R.string.someone_broke_in;
                break;
            case 22:
                break;
            case 24:
                nameRes = R.string.linkage_condition_electric_device_card_in;
                break;
            case 25:
                nameRes = R.string.linkage_condition_electric_device_card_out;
                break;

            case 27:
                nameRes = R.string.linkage_condition_other_device_close;
                break;

            case 26:
                nameRes = R.string.linkage_condition_other_device_cut;
                break;

            case 28:
                nameRes = R.string.linkage_condition_preess_allonepro;
                break;

            case 29:
                nameRes = R.string.linkage_condition_arm;
                break;

            case 10:
                nameRes = R.string.linkage_condition_arm;
                break;

            case 11:

                break;

            case 16:
                nameRes = R.string.linkage_condition_water_arm;
                break;

            case 17:
                nameRes = R.string.linkage_condition_water_arm_to_noraml;
                break;

            case 12:
                nameRes = R.string.linkage_condition_arm;
                break;

            case 13:

                break;

            case 14:
                nameRes = R.string.linkage_condition_arm;
                break;

            case 15:

                break;

            case 34:
                nameRes = R.string.linkage_condition_co2;
                break;

            case 33:
                nameRes = R.string.smart_scene_condition_pm_title;
                break;

            case 36:
                nameRes = R.string.ble_lock_open_safe_mode;//"安防模式";
                break;

            case 30:
                nameRes = R.string.linkage_condition_arm;
                break;

            case 31:

                break;

            // Types 64 to 66 all share the custom-action text.
            case 64:
            case 65:
            case 66:
                nameRes = R.string.linkage_condition_custombox_action;//自定义动作
                break;

            case 43:
                nameRes = R.string.linkage_condition_status_open;
                break;
            case 44:
                nameRes = R.string.linkage_condition_status_close;
                break;

            case 46:
                nameRes = R.string.linkage_condition_door_open_inside;
                break;
            case 47:
                nameRes = R.string.door_unlock;
                break;
            case 48:
                nameRes = R.string.linkage_condition_door_already_locked;
                break;
            case 49:
                nameRes = R.string.linkage_condition_door_lock_unlifted;
                break;
            case 50:
                nameRes = R.string.linkage_condition_door_lock_lifted;
                break;
            default:
                nameRes = com.danale.cloud.R.string.app_name;
                break;
        }
        return nameRes;
    }

    /**
     * 获取条件的简短名称，数值类条件显示为指定值
     *
     * @param type 联动条件类型
     */
    public static int getMiniConditionRes(int type) {
        // Differs from getMiniConditionTextRes mainly in that numeric types 7, 8, 33 and 34 share
        // the value-specified text, and types 64 to 66 have no case, so they fall back to the
        // app-name string.
        int nameRes = R.string.linkage_condition_arm_to_noraml;
        switch (type) {
            case 0:
                nameRes = R.string.intelligent_scene_condition_mini_clicked;
                break;
            case 1:
                nameRes = R.string.intelligent_scene_lock_opened;
                break;
            case 5:
                nameRes = R.string.infrared_sensor_alarm;
                break;
            case 3:
                nameRes = R.string.linkage_condition_mini_door_sensor_opened;
                break;
            case 4:
                nameRes = R.string.linkage_condition_mini_door_sensor_closed;
                break;
            case 6:
                nameRes = R.string.intelligent_scene_condition_mini_add_condition;
                break;
            case 7:
            case 8:
            case 33:
            case 34:
                nameRes = R.string.linkage_condition_value_specified;
                break;
            case 9:
                nameRes = R.string.intelligent_scene_click_allone;
                break;

            case 32:
                nameRes = R.string.intelligent_scene_double_click_allone;
                break;

            case 19:
                nameRes = R.string.intelligent_scene_condition_luminance;
                break;
            case 20:
                nameRes = R.string.intelligent_scene_condition_human_pass_and_luminance;
                break;
            case 18:
                nameRes = R.string.linkage_condition_sos_arm;
                break;
            case 23:
                break;
            case 21:
                nameRes = R.string.someone_broke_in;
                break;
            case 22:
                break;
            case 24:
                nameRes = R.string.linkage_condition_electric_device_card_in;
                break;
            case 25:
                nameRes = R.string.linkage_condition_electric_device_card_out;
                break;

            case 27:
                nameRes = R.string.linkage_condition_other_device_close;
                break;

            case 26:
                nameRes = R.string.linkage_condition_other_device_cut;
                break;

            case 28:
                nameRes = R.string.linkage_condition_preess_allonepro;
                break;

            // Types 10, 12, 14, 29 and 30 share the arm text, while their paired types 11, 13, 15
            // and 31 below keep the arm-to-normal default.
            case 10:
            case 12:
            case 14:
            case 29://甲醛
            case 30:
                nameRes = R.string.linkage_condition_arm;
                break;

            case 11:
            case 13:
            case 15:
            case 31:

                break;

            case 16:
                nameRes = R.string.linkage_condition_water_arm;
                break;

            case 17:
                nameRes = R.string.linkage_condition_water_arm_to_noraml;
                break;

            case 36:
                nameRes = R.string.ble_lock_open_safe_mode;//"安防模式";
                break;

            case 43:
                nameRes = R.string.linkage_condition_status_open;
                break;
            case 44:
                nameRes = R.string.linkage_condition_status_close;
                break;

            case 46:
                nameRes = R.string.linkage_condition_door_open_inside;
                break;
            case 47:
                nameRes = R.string.door_unlock;
                break;
            case 48:
                nameRes = R.string.linkage_condition_door_already_locked;
                break;
            case 49:
                nameRes = R.string.linkage_condition_door_lock_unlifted;
                break;
            case 50:
                nameRes = R.string.linkage_condition_door_lock_lifted;
                break;
            // Any type without a case, including 35 and above except those listed, returns the
            // app-name string, not the initial arm-to-normal value.
            default:
                nameRes = com.danale.cloud.R.string.app_name;
                break;
        }
        return nameRes;
    }
}
