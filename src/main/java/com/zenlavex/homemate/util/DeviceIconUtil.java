package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindAction;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.midea.MideaValueConverter;
import com.smarthome.gynoid.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What the lists and screens show for a device: its icon (by device type, and for link devices by
 * the appliance chosen as sub type), its type and link names, the names of its actions and timings,
 * where it stands (floor, room), the screen that controls it, and the brightness conversions of the
 * light screens (raw level 0..255, shown as percent 0..100). Also the device look-ups and record
 * clean-ups that those screens share.
 */
public class DeviceIconUtil {

    private static final String TAG = "DeviceIconUtil";

    /**
     * Raw brightness (level) range of lights.
     */
    private static final int MAX_LEVEL = 255;
    private static final int MAX_PERCENT = 100;
    /** A clothes horse's key codes (BindTool.buildControlJson): up, down, its functions on and off, off. */
    private static final int[] CLOTHE_SHORSE_CODES = {9, 10, 1, 2, 3, 4, 5, 6, 7, 8, 11};

    /**
     * Info type of the system upgrade messages (the upgrade layout of the message list).
     */
    private static final int INFO_TYPE_SYSTEM_UPGRADE = 47;

    /**
     * The control screens, by class name: the routing below names them without loading the
     * screens' classes.
     */
    private static final String ALARM_HOST_ACTIVITY = "com.zenlavex.homemate.device.alarmhost.AlarmHostActivity";
    private static final String BASE_DEVICE_SETTING_ACTIVITY = "com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity";
    private static final String REMOTE_CONTROL_ACTIVITY = "com.zenlavex.homemate.device.magiccube.RemoteControlActivity";
    private static final String CAMERA_ACTIVITY = "com.zenlavex.homemate.device.control.CameraActivity";
    private static final String CO_FORMALIN_STATUS_ACTIVITY = "com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity";
    private static final String CURTAIN_COMMON_ACTIVITY = "com.zenlavex.homemate.device.control.CurtainCommonActivity";
    private static final String DISTRIBUTION_BOX_ACTIVITY = "com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity";
    private static final String LIGHT_SENSOR_ACTIVITY = "com.zenlavex.homemate.device.control.LightSensorActivity";
    private static final String LOCK_RECORD_ACTIVITY = "com.zenlavex.homemate.device.smartlock.LockRecordActivity";
    private static final String MAGIC_CUBE_ACTIVITY = "com.zenlavex.homemate.device.magiccube.MagicCubeActivity";
    private static final String MUSIC_ACTIVITY = "com.zenlavex.homemate.device.HopeMusic.MusicActivity";
    private static final String RF_CONTROL_ACTIVITY = "com.zenlavex.homemate.device.rfhub.RfControlActivity";
    private static final String RF_HUB_CONTROL_ACTIVITY = "com.zenlavex.homemate.device.rfhub.RfHubControlActivity";
    private static final String SINGLE_LIGHT_ACTIVITY = "com.zenlavex.homemate.device.light.SingleLightActivity";
    private static final String SMART_LOCK_ACTIVITY = "com.zenlavex.homemate.device.smartlock.SmartLockActivity";
    private static final String SOCKET_STATUS_ACTIVITY = "com.zenlavex.homemate.device.control.SocketStatusActivity";
    private static final String TEMPERATURE_AND_HUMIDITY_ACTIVITY = "com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity";
    private static final String WATER_CONTROL_ACTIVITY = "com.zenlavex.homemate.device.water.WaterControlActivity";

    // ---------------------------------------------------------------- device types

    /**
     * Sockets, whose appliance (sub type) comes from the socket table of DeviceResourceTables.
     */
    public static boolean isLinkDeviceType(int deviceType) {
        return deviceType == 2 || deviceType == 29 || deviceType == 43;
    }

    /**
     * Light relays and lights, whose lamp (sub type) comes from the panel table of
     * DeviceResourceTables.
     */
    public static boolean isOtherLinkDeviceType(int deviceType) {
        return deviceType == 0 || deviceType == 1 || deviceType == 10
                || deviceType == 19 || deviceType == 38 || deviceType == 102;
    }

    /**
     * Types that can be linked to an appliance when they are reached over the LAN (Wi-Fi sockets).
     */
    public static boolean isLinkSensorType(int deviceType) {
        return isLinkDeviceType(deviceType);
    }

    /**
     * Types that can be linked to an appliance when they hang on a hub.
     */
    public static boolean isHubLinkType(int deviceType) {
        return isLinkDeviceType(deviceType) || isOtherLinkDeviceType(deviceType);
    }

    static boolean isCurtainType(int deviceType) {
        switch (deviceType) {
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 109:
            case 110:
            case 111:
            case 126:
            case 127:
                return true;
            default:
                return false;
        }
    }

    /**
     * IR appliances learnt or matched on a remote (the types DeviceTypeUtil names).
     */
    private static boolean isIrApplianceType(int deviceType) {
        return deviceType == 5 || deviceType == 6 || deviceType == 7 || deviceType == 32
                || deviceType == 58 || deviceType == 59 || deviceType == 60 || deviceType == 119;
    }

    private static boolean isLockType(int deviceType) {
        return deviceType == 21 || deviceType == 107 || deviceType == 125 || deviceType == 130;
    }

    /**
     * A device that stands on China Telecom's platform, which the app may show but not operate
     * (the server answers such commands with error 507): its company names China Telecom.
     */
    public static boolean isChinaTelecomDevice(Device device) {
        return device != null && device.getCompany() != null
                && device.getCompany().toLowerCase(Locale.ENGLISH).contains("telecom");
    }

    /**
     * The same physical device joined again: the same extended address and endpoint.
     */
    public static boolean isSameDevice(Device device, Device other) {
        if (device == null || other == null || TextUtils.isEmpty(device.getExtAddr())) {
            return false;
        }
        return device.getExtAddr().equalsIgnoreCase(other.getExtAddr())
                && device.getEndpoint() == other.getEndpoint();
    }

    // ---------------------------------------------------------------- icons

    /**
     * @param isBgWhite the icon stands on a white background; the app has one icon set for both
     * @param isOff     the closed / off form of the icon
     */
    public static int getDeviceIconRes(Device device, boolean isBgWhite, boolean isOff) {
        return getIcon(device, isOff, null);
    }

    public static int getDeviceIconRes(Device device, boolean isBgWhite) {
        return getDeviceIconRes(device, isBgWhite, false);
    }

    public static int getDeviceIconResId(Device device, boolean isBgWhite, boolean isOff) {
        return getDeviceIconRes(device, isBgWhite, isOff);
    }

    public static int getIconRes(Device device, boolean isBgWhite, boolean isOff) {
        return getDeviceIconRes(device, isBgWhite, isOff);
    }

    public static int getIconResId(Device device, boolean isBgWhite) {
        return getDeviceIconRes(device, isBgWhite, false);
    }

    public static int getDeviceIcon(Device device, boolean isBgWhite, boolean isOff) {
        return getDeviceIconRes(device, isBgWhite, isOff);
    }

    public static int getDeviceIcon(Device device, boolean isBgWhite) {
        return getDeviceIconRes(device, isBgWhite, false);
    }

    /**
     * @param isConditionIcon isConditionIcon[0] is set to whether the icon is a sensor's
     *                        (condition) icon rather than a controlled device's
     */
    public static int getDeviceIcon(Device device, boolean isBgWhite, boolean[] isConditionIcon) {
        return getIcon(device, false, isConditionIcon);
    }

    /**
     * Icon of a message row: the upgrade icon for system upgrade messages, else the device's.
     */
    public static Drawable getIcon(Context context, Device device, int infoType) {
        int resId = infoType == INFO_TYPE_SYSTEM_UPGRADE ? R.drawable.mixpad_system_upgrade_tip
                : getDeviceIconRes(device, true, false);
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Icon of a device output of a linkage; the other outputs (scenes, automations, notifications)
     * have their icons in LinkageAdapter. LinkageResult hands out no device id or type, so the
     * icon follows the command: the closed form for off and close, else the open form.
     */
    public static int getLinkageIcon(LinkageResult linkageResult) {
        String command = linkageResult != null ? linkageResult.getCommand() : null;
        boolean isOff = "off".equals(command) || "close".equals(command);
        return isOff ? R.drawable.device_off : R.drawable.device_on;
    }

    private static int getIcon(Device device, boolean isOff, boolean[] isConditionIcon) {
        if (isConditionIcon != null && isConditionIcon.length > 0) {
            isConditionIcon[0] = false;
        }
        if (device == null) {
            return R.drawable.home_icon_equipment;
        }
        int deviceType = device.getDeviceType();
        int subType = device.getSubDeviceType();
        if (deviceType == 93) {
            // A sensor of a security module: the sensor chosen as sub type.
            setConditionIcon(isConditionIcon);
            int icon = findInTable(DeviceResourceTables.getResourceArrays(deviceType, DeviceResourceTables.SECURITY_TYPE), subType, false);
            return icon != 0 ? icon : R.drawable.security_facility_icon_else;
        }
        if (subType != 0 && isLinkDeviceType(deviceType)) {
            int icon = findInTable(DeviceResourceTables.getResourceArrays(deviceType, DeviceResourceTables.SOCKET_TYPE), subType, !isOff);
            if (icon != 0) {
                return icon;
            }
        } else if (subType != 0 && isOtherLinkDeviceType(deviceType)) {
            int icon = findInTable(DeviceResourceTables.getResourceArrays(deviceType, DeviceResourceTables.PANEL_TYPE), subType, !isOff);
            if (icon != 0) {
                return icon;
            }
        }
        if (isCurtainType(deviceType)) {
            return getCurtainIcon(deviceType, isOff);
        }
        switch (deviceType) {
            case 0:
            case 1:
            case 10:
            case 19:
            case 38:
            case 102:
            case 116:
            case 119:
                return isOff ? R.drawable.panel_icon_ceilinglight : R.drawable.panel_icon_ceilinglight_y;
            case 2:
            case 29:
            case 43:
                return isOff ? R.drawable.icon_socket_close : R.drawable.socket_icon_other_y;
            case 64:
            case 104:
                return isOff ? R.drawable.list_peidianxiang_off : R.drawable.list_peidianxiang_on;
            case 5:
            case 36:
                return isOff ? R.drawable.socket_icon_airconditioning : R.drawable.socket_icon_airconditioning_y;
            case 6:
            case 32:
            case 59:
                return isOff ? R.drawable.socket_icon_tv : R.drawable.socket_icon_tv_y;
            case 7:
                return isOff ? R.drawable.socket_icon_sound : R.drawable.socket_icon_sound_y;
            case 58:
                return isOff ? R.drawable.socket_icon_fan : R.drawable.socket_icon_fan_y;
            case 60:
                return isOff ? R.drawable.socket_icon_projector : R.drawable.socket_icon_projector_y;
            case 14:
                return R.drawable.security_icon_camera;
            case 21:
            case 107:
            case 125:
            case 130:
                return R.drawable.list_icon_lock;
            case 57:
            case 128:
                return R.drawable.icon_music;
            case 30:
            case 67:
                return R.drawable.device_120_host;
            case 113:
            case 114:
                return R.drawable.device_120_mini_host;
            case 115:
                return R.drawable.device_120_alarm_host;
            default:
                break;
        }
        int sensorIcon = getSensorIcon(deviceType);
        if (sensorIcon != 0) {
            setConditionIcon(isConditionIcon);
            return sensorIcon;
        }
        return R.drawable.home_icon_equipment;
    }

    private static void setConditionIcon(boolean[] isConditionIcon) {
        if (isConditionIcon != null && isConditionIcon.length > 0) {
            isConditionIcon[0] = true;
        }
    }

    private static int getSensorIcon(int deviceType) {
        switch (deviceType) {
            case 25:
                return R.drawable.security_facility_icon_combustible_gas_sensor;
            case 26:
                return R.drawable.security_facility_icon_motion_sensor;
            case 27:
                return R.drawable.security_facility_icon_smoke_alarm_sensor;
            case 46:
            case 47:
            case 48:
            case 49:
                return R.drawable.security_facility_icon_door_sensor;
            case 54:
                return R.drawable.security_facility_icon_flooding_detect_sensor;
            case 55:
            case 65:
                return R.drawable.security_starting_condition_icon_carbon_monoxide;
            case 56:
                return R.drawable.security_facility_icon_danger_button;
            case 66:
                return R.drawable.icon_oxymethylene_alarm;
            case 95:
                return R.drawable.security_facility_icon_active_infrared_intrusion_detectors;
            case 96:
                return R.drawable.security_facility_icon_plug_in_card_fetch;
            default:
                return 0;
        }
    }

    private static int getCurtainIcon(int deviceType, boolean isOff) {
        switch (deviceType) {
            case 3:
            case 73:
            case 109:
                return isOff ? R.drawable.home_icon_screen_close : R.drawable.home_icon_screen_open;
            case 4:
            case 75:
                return isOff ? R.drawable.home_icon_juan_close : R.drawable.home_icon_juan_open;
            case 35:
            case 42:
                return isOff ? R.drawable.home_icon_juan_lian_close : R.drawable.home_icon_juan_lian_open;
            case 39:
            case 74:
            case 111:
            case 127:
                return isOff ? R.drawable.home_icon_roller_shutter_close : R.drawable.home_icon_roller_shutter_open;
            case 70:
                return isOff ? R.drawable.icon_awning_close : R.drawable.icon_awning_open;
            case 126:
                return isOff ? R.drawable.home_icon_wind_protection_close : R.drawable.home_icon_wind_protection_open;
            default:
                // 8, 34 (curtains) and 37, 76, 110 (push windows)
                return isOff ? R.drawable.home_icon_window_close : R.drawable.home_icon_window_open;
        }
    }

    /**
     * Icon of entry id in one of the tables of DeviceResourceTables (slot 0 icons, slot 2 ids,
     * slot 3 selected icons); 0 when the id is not in the table.
     */
    private static int findInTable(int[][] arrays, int id, boolean selected) {
        int[] ids = arrays[2];
        if (ids == null) {
            return 0;
        }
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                int[] icons = selected && arrays[3] != null ? arrays[3] : arrays[0];
                return i < icons.length ? icons[i] : 0;
            }
        }
        return 0;
    }

    /**
     * Name of entry id in one of the tables of DeviceResourceTables; 0 when absent.
     */
    private static int findNameInTable(int[][] arrays, int id) {
        int[] ids = arrays[2];
        if (ids == null) {
            return 0;
        }
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return arrays[1][i];
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- names

    /**
     * Name of a type chosen in SelectDeviceTypeActivity (curtains, screens, shades, windows).
     */
    public static int getDeviceTypeNameRes(int deviceType) {
        switch (deviceType) {
            case 70:
                return R.string.device_type_curtain_awning_70;
            case 126:
                return R.string.device_type_curtain_wind_protection_126;
            case 127:
                return R.string.device_type_curtain_roller_shutter_127;
            case 3:
            case 73:
            case 109:
                return R.string.device_type_SCREEN_3;
            case 37:
            case 76:
            case 110:
                return R.string.device_type_CURTAIN_37;
            case 8:
            case 34:
                return R.string.device_type_CURTAIN_8;
            case 4:
            case 75:
                return R.string.device_type_WINDOW_SHADES_4;
            case 39:
            case 74:
            case 111:
                return R.string.device_type_ROLLING_GATE_39;
            case 42:
                return R.string.device_type_ROLLER_SHUTTERS_42;
            case 35:
                return R.string.device_type_CURTAIN_35;
            case 2:
                return R.string.device_type_OUTLET_2;
            case 5:
                return R.string.device_type_AC_5;
            case 16:
                return R.string.device_type_REMOTE_16;
            case 21:
                return R.string.device_type_LOCK_21;
            default:
                return R.string.device_type_CURTAIN_8;
        }
    }

    public static int getDeviceTypeNameResId(int deviceType) {
        return getDeviceTypeNameRes(deviceType);
    }

    /**
     * Name of the appliance a link device is linked to (its sub type), or "other".
     */
    public static int getLinkTypeNameRes(Device device) {
        int deviceType = device.getDeviceType();
        int kind = isLinkDeviceType(deviceType) ? DeviceResourceTables.SOCKET_TYPE : DeviceResourceTables.PANEL_TYPE;
        int name = findNameInTable(DeviceResourceTables.getResourceArrays(deviceType, kind), device.getSubDeviceType());
        if (name != 0) {
            return name;
        }
        return kind == DeviceResourceTables.SOCKET_TYPE ? R.string.wifi_other : R.string.zigbee_other;
    }

    /**
     * Name of a device type, for devices that have no name of their own.
     */
    public static String getDeviceTypeName(int deviceType) {
        String name = DeviceTypeUtil.getDeviceTypeName(deviceType);
        if (TextUtils.isEmpty(name)) {
            name = getContext().getString(getDeviceTypeNameRes(deviceType));
        }
        return name;
    }

    /**
     * Name of a device in a hub's device list: its own name, else its type name.
     */
    public static String getItemName(Device device) {
        if (device == null) {
            return "";
        }
        return TextUtils.isEmpty(device.getDeviceName()) ? getDeviceTypeName(device.getDeviceType()) : device.getDeviceName();
    }

    /**
     * Product name of a device found unbound, from its model's description.
     */
    public static String getDeviceDesc(DeviceQueryUnbind queryUnbind) {
        if (queryUnbind == null || TextUtils.isEmpty(queryUnbind.getModel())) {
            return null;
        }
        return DeviceProductNameUtil.getProductName(getContext(), queryUnbind.getModel());
    }

    /**
     * A hub uid as the add list shows it: upper case.
     */
    public static String formatUid(String uid) {
        return uid == null ? "" : uid.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Floor name, room name and device name of a device.
     */
    public static String[] getDeviceNameParts(String familyId, Device device) {
        String[] parts = new String[]{"", "", ""};
        if (device == null) {
            return parts;
        }
        String[] roomAndFloor = getFloorAndRoom(familyId, device.getRoomId());
        parts[0] = roomAndFloor[0];
        parts[1] = roomAndFloor[1];
        parts[2] = device.getDeviceName() == null ? "" : device.getDeviceName();
        return parts;
    }

    /**
     * The parts for a device given by id; an id that names no device stands as the device name.
     */
    public static String[] getDeviceNameParts(String familyId, String deviceId) {
        Device device = getDeviceById(deviceId);
        if (device == null) {
            return new String[]{"", "", deviceId == null ? "" : deviceId};
        }
        return getDeviceNameParts(familyId, device);
    }

    public static String[] getDeviceLocation(String familyId, Device device) {
        return getDeviceNameParts(familyId, device);
    }

    /**
     * Floor name and room name of the room of a device.
     */
    public static String[] getRoomAndFloor(String familyId, String deviceId) {
        Device device = getDeviceById(deviceId);
        return getFloorAndRoom(familyId, device != null ? device.getRoomId() : null);
    }

    private static String[] getFloorAndRoom(String familyId, String roomId) {
        String[] names = roomId != null ? RoomDao.getInstance().getFloorAndRoomNames(roomId, familyId) : null;
        String floorName = names != null && names.length == 2 && names[0] != null ? names[0] : "";
        String roomName = names != null && names.length == 2 && names[1] != null ? names[1]
                : getContext().getString(R.string.floor_default_room);
        return new String[]{floorName, roomName};
    }

    // ---------------------------------------------------------------- actions and timings

    /**
     * Text of an action: its key name, else the text of its command.
     */
    public static String getActionDisplayName(Context context, Action action) {
        if (action == null) {
            return "";
        }
        if (!TextUtils.isEmpty(action.getKeyName())) {
            return action.getKeyName();
        }
        return getCommandText(context, action.getCommand(), action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(), action.getPluseNum());
    }

    public static String getActionDisplayName(Context context, Timing timing) {
        if (timing == null) {
            return "";
        }
        return getCommandText(context, timing.getCommand(), timing.getValue1(), timing.getValue2(), timing.getValue3(), timing.getValue4(), timing.getPluseNum());
    }

    public static String getActionDisplayName(Context context, Countdown countdown) {
        if (countdown == null) {
            return "";
        }
        return getCommandText(context, countdown.getOrder(), countdown.getValue1(), countdown.getValue2(), countdown.getValue3(), countdown.getValue4(), countdown.getPluseNum());
    }

    /**
     * Text of a bound action: its key name, else its action name, else the text of its command.
     */
    public static String getActionText(Context context, BindAction action) {
        if (action == null) {
            return "";
        }
        if (!TextUtils.isEmpty(action.getKeyName())) {
            return action.getKeyName();
        }
        if (!TextUtils.isEmpty(action.getActionName())) {
            return action.getActionName();
        }
        return getCommandText(context, action.getCommand(), action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(), action.getPluseNum());
    }

    /**
     * Key name of an action, worked out from its command and values alone.
     */
    public static String getActionKeyName(Context context, Action action) {
        if (action == null) {
            return "";
        }
        return getCommandText(context, action.getCommand(), action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(), action.getPluseNum());
    }

    public static String getTimingName(Context context, Timing timing) {
        return getActionDisplayName(context, timing);
    }

    public static String getTimingDescription(Context context, Timing timing) {
        return getActionDisplayName(context, timing);
    }

    private static String getCommandText(Context context, String command, int value1, int value2, int value3, int value4, int pluseNum) {
        if (TextUtils.isEmpty(command)) {
            return "";
        }
        switch (command) {
            case "on":
            case "open":
                return context.getString(R.string.action_open);
            case "off":
            case "close":
                return context.getString(R.string.action_close);
            case "stop":
                return context.getString(R.string.pause);
            case "move to level":
            case "color temperature":
                return String.format(context.getString(R.string.action_level), formatPercentValue(value2) + "%");
            case "color control":
                return context.getString(R.string.action_open_color_control);
            case "raw protocol control":
                // a clothes horse's order: pluseNum is the code of its key (BindTool.buildControlJson)
                String keyText = getClotheShorseKeyText(context, pluseNum);
                return keyText != null ? keyText : command;
            case "rf control":
                // an RF switch's key code (its tag in RfControlActivity): 0 On, 1 Off, 2 the key of one without status
                return value1 == 0 ? context.getString(R.string.action_open) : value1 == 1
                        ? context.getString(R.string.action_close) : value1 == 2 ? context.getString(R.string.action_toggle) : command;
            case "arm":
            case "inside security":
            case "outside security":
                return context.getString(R.string.arming);
            case "disarm":
            case "cancel security":
                return context.getString(R.string.disarmed);
            case "mode setting":
                // an air conditioner's order carries the state it leaves: the mode in the low byte
                // of value2, the wind speed in value3, the set temperature in value4
                int modeTextResId = MideaValueConverter.getModeTextResId(value2);
                return modeTextResId == 0 ? command
                        : String.format(context.getString(R.string.action_mode), context.getString(modeTextResId));
            case "wind setting":
                int windTextResId = value3 == 3 ? R.string.conditioner_high_wind
                        : value3 == 2 ? R.string.conditioner_middle_wind : R.string.conditioner_low_wind;
                return String.format(context.getString(R.string.action_wind_speed), context.getString(windTextResId));
            case "temperature setting":
                // values of a mode no air conditioner has are another device's
                if (MideaValueConverter.getModeTextResId(value2) == 0) {
                    return command;
                }
                return String.format(context.getString(R.string.action_temperature),
                        MideaValueConverter.getTemperature(value2, value4));
            default:
                return command;
        }
    }

    /**
     * The actions SelectActionActivity offers for a device: its learnt keys, else open and close
     * (on and off for switch-like devices).
     */
    public static List<Action> getDeviceActions(Device device, Action selectedAction, int actionType, String familyId) {
        List<Action> actions = new ArrayList<>();
        if (device == null) {
            return actions;
        }
        Context context = getContext();
        String deviceId = device.getDeviceId();
        List<DeviceIr> keys = DeviceIrDao.getInstance().listByDeviceId(deviceId);
        if (keys != null && !keys.isEmpty()) {
            for (int i = 0; i < keys.size(); i++) {
                DeviceIr key = keys.get(i);
                Action action = new Action(deviceId, key.getCommand(), 0, 0, 0, 0, key.getKeyName());
                action.setUid(device.getUid());
                action.setPluseNum(i + 1);
                actions.add(action);
            }
            return actions;
        }
        if (device.getDeviceType() == 52 && !DeviceTypeHelper.isSupportedDevice(device)) {
            // a clothes horse moves through cmd 98: one action for each of its keys' codes, built
            // as its default action is (BindTool.getDefaultAction3)
            for (int code : CLOTHE_SHORSE_CODES) {
                Action action = new Action(deviceId, "raw protocol control", code,
                        BindTool.buildControlJson(device, code), getClotheShorseKeyText(context, code));
                action.setUid(device.getUid());
                actions.add(action);
            }
            return actions;
        }
        boolean isCurtain = isCurtainType(device.getDeviceType());
        String openCommand = isCurtain ? "open" : "on";
        String closeCommand = isCurtain ? "close" : "off";
        Action open = new Action(deviceId, openCommand, isCurtain ? 100 : 0, 0, 0, 0, context.getString(R.string.action_open));
        Action close = new Action(deviceId, closeCommand, isCurtain ? 0 : 1, 0, 0, 0, context.getString(R.string.action_close));
        open.setUid(device.getUid());
        close.setUid(device.getUid());
        actions.add(open);
        actions.add(close);
        if (isCurtain) {
            Action stop = new Action(deviceId, "stop", 50, 0, 0, 0, context.getString(R.string.pause));
            stop.setUid(device.getUid());
            actions.add(stop);
        }
        return actions;
    }

    /**
     * Text of a clothes horse's key code (BindTool.buildControlJson): its key's text, with On or
     * Off for a function; null for no such code.
     */
    private static String getClotheShorseKeyText(Context context, int code) {
        if (code == 9 || code == 10) {
            return context.getString(code == 9 ? R.string.clotheshorse_up : R.string.clotheshorse_down);
        } else if (code == 11) {
            return context.getString(R.string.action_off);
        } else if (code < 1 || code > 8) {
            return null;
        }
        int[] functions = {R.string.clotheshorse_setting_lighting, R.string.clotheshorse_setting_sterilizing,
                R.string.clotheshorse_setting_wind_drying, R.string.clotheshorse_setting_heat_drying};
        return context.getString(functions[(code - 1) / 2]) + " "
                + context.getString(code % 2 == 1 ? R.string.action_open : R.string.action_close);
    }

    // ---------------------------------------------------------------- brightness

    public static int brightnessToPercent(int brightness) {
        return Math.round(brightness * (float) MAX_PERCENT / MAX_LEVEL);
    }

    public static int percentToBrightness(int percent) {
        return Math.round(percent * (float) MAX_LEVEL / MAX_PERCENT);
    }

    public static int levelToPercent(int level) {
        return brightnessToPercent(level);
    }

    public static int percentToLevel(int percent) {
        return percentToBrightness(percent);
    }

    /**
     * A raw level as percent text, without the unit.
     */
    public static String formatPercentValue(int level) {
        return String.valueOf(levelToPercent(level));
    }

    // ---------------------------------------------------------------- cameras

    /**
     * The model of a camera's device info, which is either the model itself or a JSON object
     * holding it under "model".
     */
    public static String parseModel(String json) {
        if (json == null) {
            return null;
        }
        String value = json.trim();
        if (value.startsWith("{")) {
            try {
                return new JSONObject(value).optString("model", "");
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
                return "";
            }
        }
        return value;
    }

    public static String normalizeModel(String model) {
        String parsed = parseModel(model);
        return parsed == null ? "" : parsed;
    }

    /**
     * Camera type sent when a camera is bound: 4 for SC20 models, 5 for SC30 models, else 3.
     */
    public static int getCameraType(String model) {
        if (!TextUtils.isEmpty(model)) {
            if (DeviceTypeHelper.isSC20Model(model)) {
                return 4;
            } else if (DeviceTypeHelper.isSC30Model(model)) {
                return 5;
            }
        }
        return 3;
    }

    public static int getThumbByModel(String model) {
        return getCameraType(model);
    }

    // ---------------------------------------------------------------- screens

    /**
     * Class name of the screen that controls the device, or "" when it has none but its
     * settings.
     */
    public static String getDeviceViewClassName(Device device) {
        if (device == null) {
            return "";
        }
        if (DeviceTypeHelper.isDevice847(device) || DeviceTypeHelper.isDeviceFd3(device)) {
            return WATER_CONTROL_ACTIVITY;
        }
        int deviceType = device.getDeviceType();
        if (isIrApplianceType(deviceType)) {
            return REMOTE_CONTROL_ACTIVITY;
        }
        if (DeviceTypeHelper.isCameraChildDevice(device)) {
            return RF_CONTROL_ACTIVITY;
        }
        if (isCurtainType(deviceType)) {
            return CURTAIN_COMMON_ACTIVITY;
        }
        switch (deviceType) {
            case 0:
            case 38:
            case 116:
            case -2:
                return SINGLE_LIGHT_ACTIVITY;
            case 14:
                return CAMERA_ACTIVITY;
            case 30:
                return MAGIC_CUBE_ACTIVITY;
            case 67:
                return RF_HUB_CONTROL_ACTIVITY;
            case 107:
            case 125:
                return SMART_LOCK_ACTIVITY;
            case 130:
                return LOCK_RECORD_ACTIVITY;
            case 115:
                return ALARM_HOST_ACTIVITY;
            case 64:
            case 104:
                return DISTRIBUTION_BOX_ACTIVITY;
            case 65:
            case 66:
                return CO_FORMALIN_STATUS_ACTIVITY;
            case 18:
                return LIGHT_SENSOR_ACTIVITY;
            case 22:
            case 23:
                return TEMPERATURE_AND_HUMIDITY_ACTIVITY;
            case 1:
            case 43:
                return SOCKET_STATUS_ACTIVITY;
            case 52:
            case 77:
            case 78:
            case 105:
            case 106:
                return RF_CONTROL_ACTIVITY;
            case 57:
                return MUSIC_ACTIVITY;
            default:
                return isLockType(deviceType) ? BASE_DEVICE_SETTING_ACTIVITY : "";
        }
    }

    // ---------------------------------------------------------------- look-ups

    public static Device getDeviceById(String deviceId) {
        return TextUtils.isEmpty(deviceId) ? null : DeviceDao.getInstance().getDeviceById(deviceId);
    }

    public static Device getDevice(String deviceId) {
        return getDeviceById(deviceId);
    }

    /**
     * The device that stands for a host (hub, alarm gateway, alarm host) of a uid, else any device
     * of it.
     */
    public static Device getDeviceByUid(String uid) {
        for (int hostType : new int[]{44, 45, 113, 115}) {
            Device host = DeviceDao.getInstance().findLatestDeviceByType(uid, hostType);
            if (host != null) {
                return host;
            }
        }
        return DeviceDao.getInstance().queryDeviceByUid(uid);
    }

    /**
     * The hub (gateway) of a uid, else any device of it.
     */
    public static Device getGatewayByUid(String uid) {
        Device gateway = DeviceDao.getInstance().queryDeviceByUid(uid, 30);
        if (gateway == null) {
            gateway = DeviceDao.getInstance().queryDeviceByUid(uid, 67);
        }
        if (gateway == null) {
            gateway = DeviceDao.getInstance().queryDeviceByUid(uid);
        }
        return gateway;
    }

    /**
     * The security devices of a family, in all its rooms: the types DeviceUtils lists under 10
     * (cameras, locks, alarm hosts, security sensors) and sensor modules (93) of a sensor type it
     * lists under 21, as DeviceDao.queryControllableDevices picks them in one room.
     */
    public static List<Device> getFamilyDevices(String familyId) {
        List<Device> devices = DeviceDao.getInstance().queryFamilyDevicesByTypes(familyId,
                DeviceUtils.getIdsString(10) + ",93", "order by deviceType asc, model asc, createTime asc");
        List<Integer> sensorTypes = new ArrayList<>();
        for (int type : DeviceUtils.getIdsByCategory(21)) {
            sensorTypes.add(type);
        }
        List<Device> securityDevices = new ArrayList<>();
        for (Device device : devices) {
            if (device.getDeviceType() != 93 || sensorTypes.contains(device.getSubDeviceType())) {
                securityDevices.add(device);
            }
        }
        return securityDevices;
    }

    public static List<Device> loadFamilyDevices(String familyId) {
        return getFamilyDevices(familyId);
    }

    /**
     * Sensors of a security module (type 93) take their sensor's type when useSubType is set, and
     * type 93 again otherwise. The devices are changed in place.
     */
    public static void markDevices(List<Device> devices, boolean useSubType) {
        if (devices == null) {
            return;
        }
        for (Device device : devices) {
            if (useSubType) {
                if (device.getDeviceType() == 93 && device.getSubDeviceType() != 0) {
                    device.setDeviceType(device.getSubDeviceType());
                }
            } else if (device.getSubDeviceType() != 0 && device.getDeviceType() == device.getSubDeviceType()) {
                device.setDeviceType(93);
            }
        }
    }

    // ---------------------------------------------------------------- records

    /**
     * Clears the status records and messages of a sensor.
     */
    public static void clearRecord(String familyId, Device device) {
        clearDeviceRecords(familyId, device);
        clearDeviceMessages(familyId, device);
    }

    public static void clearDeviceRecords(String familyId, Device device) {
        if (device != null) {
            Logger2.getCommLogger().logInfo(TAG + " clear records of " + device.getDeviceId());
            StatusRecordDao.getInstance().deleteByFamilyAndDevice(familyId, device.getDeviceId());
        }
    }

    public static void clearDeviceMessages(String familyId, Device device) {
        if (device != null) {
            Logger2.getCommLogger().logInfo(TAG + " clear messages of " + device.getDeviceId());
            new MessageCommonDao().deleteByFamilyAndDevice(familyId, device.getDeviceId());
        }
    }

    private static Context getContext() {
        return ViHomeApplication.getAppContext();
    }
}
