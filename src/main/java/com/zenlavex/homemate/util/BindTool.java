/*
 * Builds the default Action that a scene or linkage uses for a device, and provides helpers for
 * comparing scene binds and linkage outputs and for formatting member names. getDefaultAction3
 * delegates to getDefaultAction2, which reads the device's DeviceStatus (or a group status for
 * type -2), picks a command and value1 per device type and control mode, and copies the status
 * values into an Action. When no status is available it discards that work and uses
 * getFallbackAction, which builds fixed defaults from the device type alone. Both paths return an
 * empty-command action when the device id equals the current family id. buildControlJson supplies
 * the pulse data for raw protocol control actions.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.data.DataUtil;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindTool {
    private static final String TAG = "BindTool";

    /**
     * Passes false for the fallback flag, so type 102 in normal mode follows the value1 rule
     * rather than always producing "on".
     */
    public static Action getDefaultAction3(Device device, DeviceStatus deviceStatus, int controlMode) {
        return getDefaultAction2(device, deviceStatus, controlMode, false);
    }

    /**
     * When allowTtCurtainFallback is true, type 102 outside reverse and toggle mode always gets
     * "on", whatever its current value1. The returned Action carries value2..value4, themeId and
     * pulse fields from the status, with command and value1 chosen by the switch below.
     */
    public static Action getDefaultAction2(Device device, DeviceStatus deviceStatus, int controlMode, boolean allowTtCurtainFallback) {
        if (device == null) {
            return null;
        }
        // 群组使用群组的状态
        if (device.getDeviceType() == -2) {
            // The group status replaces whatever status the caller passed, and this happens before
            // the family check, so group devices never use the argument.
            deviceStatus = GroupDevices.buildGroupStatus(device.getGroupId());
        }
        // The family check wins over every device type, and the status is never consulted for it.
        if (isFamilyDeviceId(device.getDeviceId())) {
            return createEmptyAction(device.getDeviceId());
        }

        // The -1 defaults matter only while status is null, and in that case the switch result is
        // thrown away at the end in favour of getFallbackAction.
        String command = null;
        int value1 = -1;
        // 生成的动作的value1，value1为设备当前状态
        int actionValue1 = 0;
        int value2 = -1;
        int value3 = -1;
        int value4 = -1;
        int pluseNum = 0;
        String pluseData = null;
        // Only a non-null status supplies the pulse count and data; several cases below overwrite
        // value1, value2, pluseNum or pluseData before they reach the Action.
        if (deviceStatus != null) {
            Logger2.getCommDebugLogger().logDebug("getDefaultAction()-deviceStatus:" + deviceStatus);
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
            pluseNum = deviceStatus.getPluseNum();
            pluseData = deviceStatus.getPluseData();
        } else {
            Logger2.getCommDebugLogger().logError("getDefaultAction()-deviceStatus is null.");
        }

        int deviceType = device.getDeviceType();
        String deviceModel = device.getModel();
        // For most types, reverse mode yields the opposite command to the normal branch for the
        // same value1. For example, in case 0 value1 = 1 gives "off" with actionValue1 1 normally,
        // but "on" with actionValue1 0 in reverse. "off" is usually paired with actionValue1 = 1.
        switch (deviceType) {
            case 0:
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 1) {
                        command = "on";
                    } else {
                        command = "off";
                        actionValue1 = 1;
                    }
                } else if (DataUtil.isToggleMode(controlMode)) {
                    command = "toggle";
                    actionValue1 = value1;
                } else if (value1 == 1) {
                    command = "off";
                    actionValue1 = 1;
                } else {
                    // Any value1 other than 1 lands here; value2 from the status is passed through
                    // unchanged to the Action.
                    command = value2 == 255 ? "move to level" : "move to level";
                }
                break;
            // The encoding differs from case 0: here value1 = 0 gives "on", and any non-zero value
            // gives "off" with actionValue1 1, with reverse swapping the two.
            case 1:
            case 10:
            case 102:
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 0) {
                        command = "off";
                        actionValue1 = 1;
                    } else {
                        command = "on";
                    }
                } else if (DataUtil.isToggleMode(controlMode)) {
                    command = "toggle";
                    actionValue1 = value1;
                } else if (allowTtCurtainFallback && deviceType == 102) {
                    command = "on";
                } else if (value1 == 0) {
                    command = "on";
                } else {
                    command = "off";
                    actionValue1 = 1;
                }
                break;
            // These types have no toggle branch, so toggle mode falls through to the normal value1
            // rule.
            case 2:
            case 29:
            case 43:
            case 64:
            case 104:
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 0) {
                        command = "off";
                        actionValue1 = 1;
                    } else {
                        command = "on";
                    }
                } else if (value1 == 0) {
                    command = "on";
                } else {
                    command = "off";
                    actionValue1 = 1;
                }
                break;
            case 3:
                // Only value1 == 100 counts as open. In normal mode, 100 gives "open" with
                // actionValue1 100, and any other value, such as 40, gives "close" with
                // actionValue1 0; reverse mode swaps them.
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 100) {
                        command = "close";
                    } else {
                        command = "open";
                        actionValue1 = 100;
                    }
                } else if (value1 == 100) {
                    command = "open";
                    actionValue1 = 100;
                } else {
                    command = "close";
                }
                break;
            case 5:
                // Only one specific model id that is also not a supported device gets "ac
                // control"; every other type-5 device keeps a null command, but an Action is still
                // built from it.
                if (!DeviceTypeHelper.isSupportedDevice(device) && !StringUtil.isEmpty(deviceModel)
                        && deviceModel.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = "ac control";
                } else {
                    command = null;
                }
                actionValue1 = value1;
                break;
            case 36:
                // Flagged devices skip the panel logic and get a null command with value1 copied
                // through.
                if (!DeviceTypeHelper.isFlaggedDevice(device)) {
                    Acpanel acpanel = new Acpanel();
                    acpanel.setValue1(value1);
                    acpanel.setValue2(value2);
                    acpanel.setValue3(value3);
                    acpanel.setValue4(value4);
                    // The on/off state is taken out of the packed value1 by ValueUtil rather than
                    // compared directly.
                    int onOff = ValueUtil.extractOnoff(value1);
                    if (DataUtil.isReverseMode(controlMode)) {
                        if (onOff == 0) {
                            acpanel.setOnoff(1);
                            command = "on";
                        } else {
                            command = "off";
                            acpanel.setOnoff(0);
                        }
                        // In reverse mode actionValue1 is read back from the Acpanel after
                        // setOnoff, not taken from the raw value1, so it reflects whatever the
                        // panel encodes for the new on/off state.
                        actionValue1 = acpanel.getValue1();
                    } else {
                        if (onOff == 0) {
                            command = "off";
                            acpanel.setOnoff(0);
                        } else {
                            acpanel.setOnoff(1);
                            command = "on";
                        }
                        actionValue1 = value1;
                    }
                } else {
                    command = null;
                    actionValue1 = value1;
                }
                break;
            case 8:
            case 37:
            case 39:
            case 42:
                // Supported devices ignore status and mode and send the device's smart code as
                // value1.
                if (DeviceTypeHelper.isSupportedDevice(device)) {
                    command = "rf control";
                    actionValue1 = DeviceUtils.getSmartCode(device);
                } else if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 0) {
                        command = "open";
                        actionValue1 = 100;
                    } else {
                        command = 4 == deviceType ? "open" : "close";
                    }
                } else if (value1 == 0) {
                    command = "close";
                } else {
                    command = "open";
                    actionValue1 = 100;
                }
                break;
            case 38:
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 1) {
                        command = "on";
                    } else {
                        command = "off";
                        actionValue1 = 1;
                    }
                } else if (DataUtil.isToggleMode(controlMode)) {
                    command = "toggle";
                    actionValue1 = value1;
                } else if (value1 == 1) {
                    command = "off";
                    actionValue1 = 1;
                } else {
                    command = "color temperature";
                }
                break;
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
                // The break sits only inside the supported branch; other devices of these types
                // fall into the percentage rules of case 4.
                if (DeviceTypeHelper.isSupportedDevice(device)) {
                    command = "rf control";
                    actionValue1 = DeviceUtils.getSmartCode(device);
                    break;
                }
                // 非射频设备继续按下面的规则处理
            case 4:
            case 35:
            case 110:
            case 111:
                // Positions above 100 are clamped, but 255 is kept as is. For example, 130 becomes
                // 100 and yields "open" with actionValue1 100, while 255 yields "open" with
                // actionValue1 left at 0 in normal mode.
                if (value1 > 100 && value1 != 255) {
                    value1 = 100;
                }
                // Reverse mode always sends "open"; actionValue1 becomes 100 only when the current
                // value1 is 0 and stays 0 otherwise.
                if (DataUtil.isReverseMode(controlMode)) {
                    command = "open";
                    if (value1 == 0) {
                        actionValue1 = 100;
                    }
                } else if (value1 == 0) {
                    command = "close";
                } else if (value1 == 100) {
                    command = "open";
                    actionValue1 = 100;
                } else {
                    command = "open";
                    if (value1 != 255) {
                        actionValue1 = value1;
                    }
                }
                break;
            case 77:
                command = "rf control";
                break;
            case 78:
                command = "rf control";
                actionValue1 = 2;
                break;
            case 108:
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 0) {
                        actionValue1 = 1;
                    }
                    // value2 is unpacked into flag, mode, temperature and level by StatusValueUtil
                    // and then repacked with ValueConverter.packBits. The temperature is divided
                    // by 100 first, so a stored 2500 is packed as 25.
                    int flag = StatusValueUtil.getFlag(value2);
                    int mode = StatusValueUtil.getMode(value2);
                    int temperature = StatusValueUtil.getTemperature(value2);
                    int level = StatusValueUtil.getLevel(value2);
                    // 重新拼装value2
                    value2 = ValueConverter.packBits(temperature / 100, 8, 0, 2, mode, 2, level, 2, flag,
                            1, 1, 1);
                    // Reverse mode keeps actionValue1 at 0 unless value1 is 0, in which case it
                    // becomes 1; normal mode copies value1 unchanged.
                    command = "status control";
                } else {
                    command = "status control";
                    actionValue1 = value1;
                }
                break;
            case 109:
                // The same clamp as case 4 applies. Every branch of this type sends "open", and
                // only value1 decides it: reverse gives 100 unless value1 is already 100, and
                // normal mode with value1 = 0 keeps actionValue1 at 0.
                if (value1 > 100 && value1 != 255) {
                    value1 = 100;
                }
                if (DataUtil.isReverseMode(controlMode)) {
                    command = "open";
                    if (value1 != 100) {
                        actionValue1 = 100;
                    }
                } else if (value1 == 0) {
                    command = "open";
                } else if (value1 == 100) {
                    command = "open";
                    actionValue1 = 100;
                } else {
                    command = "open";
                    if (value1 != 255) {
                        actionValue1 = value1;
                    }
                }
                break;
            case 112:
                if (DataUtil.isReverseMode(controlMode)) {
                    // Only the bit with mask 8 of value1 is tested. For example, value1 = 9 gives
                    // 9 & 8 = 8, so normal mode sends "temperature setting" with value1 9, while
                    // reverse mode sends "off".
                    if ((value1 & 8) == 8) {
                        command = "off";
                    } else {
                        // When the bit is clear, reverse mode sets value2 to 15 and actionValue1
                        // to 8.
                        command = "temperature setting";
                        value2 = 15;
                        actionValue1 = 8;
                    }
                } else if ((value1 & 8) == 8) {
                    command = "temperature setting";
                    actionValue1 = value1;
                } else {
                    command = "off";
                }
                break;
            case 115:
                command = "start alarm";
                actionValue1 = value1;
                break;
            case 116:
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 0) {
                        command = "off";
                        actionValue1 = 1;
                    } else {
                        command = "on";
                    }
                } else if (DataUtil.isToggleMode(controlMode)) {
                    command = "toggle";
                    actionValue1 = value1;
                } else if (value1 == 0) {
                    // With the device in state 0 in normal mode, value3 selects the colour
                    // command. For example, value3 = 154 is above 100 and gives "color
                    // temperature", while 80 gives "color control".
                    command = value3 > 100 ? "color temperature" : "color control";
                    actionValue1 = value1;
                } else {
                    command = "off";
                    actionValue1 = 1;
                }
                break;
            case -2:
                // Groups ignore the control mode entirely and only check whether value1 is 1.
                if (value1 == 1) {
                    command = "off";
                    actionValue1 = 1;
                } else {
                    command = "color temperature";
                }
                break;
            case 19:
                if (DataUtil.isReverseMode(controlMode)) {
                    if (value1 == 1) {
                        command = "on";
                        // A reverse "on" gets a brightness of 128 in value2 when the status held 0
                        // or a negative value.
                        if (value2 <= 0) {
                            value2 = 128;
                        }
                    } else {
                        command = "off";
                        actionValue1 = 1;
                    }
                } else if (DataUtil.isToggleMode(controlMode)) {
                    command = "toggle";
                    actionValue1 = value1;
                } else if (value1 == 1) {
                    command = "off";
                    actionValue1 = 1;
                } else {
                    command = "color control";
                }
                break;
            case 52:
                // Supported devices send a fixed rf code as value1; other devices send raw
                // protocol control with release code 10, whose JSON from buildControlJson asks for
                // motorCtrl "down", and pluseNum 10.
                if (DeviceTypeHelper.isSupportedDevice(device)) {
                    command = "rf control";
                    actionValue1 = 381007;
                } else {
                    command = "raw protocol control";
                    pluseData = buildControlJson(device, 10);
                    actionValue1 = value1;
                    pluseNum = 10;
                }
                break;
            case 57:
                command = "hope play";
                actionValue1 = value1;
                break;
            case 120:
                // Song control ignores status and always sends value1 1 and value2 2.
                command = "song control";
                actionValue1 = 1;
                value2 = 2;
                break;
            default:
                command = null;
                actionValue1 = value1;
                break;
        }

        // Without a status every command chosen above is discarded; only the fallback action is
        // returned. A "hope play" fallback still gets its playlist JSON.
        if (deviceStatus == null) {
            Logger2.getCommDebugLogger().logError("getDefaultAction()-获取不到设备状态，使用默认状态" + device);
            Action action = getFallbackAction(device, controlMode);
            if (action != null && "hope play".equals(action.getCommand())) {
                action.setPluseData(ItemIdUtil.buildPlayListJson(null));
            }
            return action;
        }
        // The Action is seeded from the status and then each field is overwritten, so the switch's
        // choices take precedence over any copied values.
        Action action = Action.getAction(deviceStatus);
        action.setCommand(command);
        action.setValue1(actionValue1);
        action.setValue2(value2);
        action.setValue3(value3);
        action.setValue4(value4);
        action.setThemeId(deviceStatus.getThemeId());
        action.setPluseNum(pluseNum);
        // For "hope play", the status pulse data set here is replaced by the playlist JSON on the
        // next lines.
        action.setPluseData(pluseData);
        if (action != null && "hope play".equals(action.getCommand())) {
            action.setPluseData(ItemIdUtil.buildPlayListJson(null));
        }
        return action;
    }

    /**
     * Builds a default action from the device type alone, ignoring any status; controlMode is
     * consulted only for types 1, 10 and 102. Returns null when no command applies, that is for
     * unlisted types and for type 5 with any other model.
     */
    public static Action getFallbackAction(Device device, int controlMode) {
        if (device == null) {
            return null;
        }
        String deviceId = device.getDeviceId();
        if (isFamilyDeviceId(deviceId)) {
            return createEmptyAction(deviceId);
        }
        int deviceType = device.getDeviceType();
        String command = null;
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        String deviceModel = device.getModel();
        // Types 22 to 28 produce "alarm" only here, since getDefaultAction2 routes them to its
        // default branch.
        switch (deviceType) {
            case 0:
                command = "move to level";
                value1 = 0;
                value2 = 255;
                break;
            case 1:
            case 10:
            case 102:
                if (DataUtil.isToggleMode(controlMode)) {
                    command = "toggle";
                } else {
                    command = "on";
                }
                break;
            case 2:
            case 64:
            case 104:
                command = "on";
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                command = "alarm";
                break;
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
                // As in getDefaultAction2, only supported devices of these types break out with
                // "rf control"; the others fall through to the shared "open" at 100.
                if (DeviceTypeHelper.isSupportedDevice(device)) {
                    value1 = DeviceUtils.getSmartCode(device);
                    command = "rf control";
                    break;
                }
                // 非射频设备使用默认的打开动作
            case 3:
            case 8:
            case 35:
            case 37:
            case 109:
            case 110:
            case 111:
                command = "open";
                value1 = 100;
                break;
            case 36:
                command = "off";
                break;
            case 38:
                command = "color temperature";
                value1 = 0;
                value2 = 255;
                value3 = 154;
                break;
            case 77:
                command = "rf control";
                break;
            case 78:
                command = "rf control";
                value1 = 2;
                break;
            case 108:
                command = "status control";
                value1 = 0;
                value2 = 5;
                break;
            case 112:
                command = "temperature setting";
                value1 = 8;
                value2 = 15;
                break;
            // Unlike getDefaultAction2, this check does not test isSupportedDevice, so only the
            // model id decides "ac control".
            case 5:
                if (!StringUtil.isEmpty(deviceModel)
                        && deviceModel.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = "ac control";
                }
                break;
            case 19:
                command = "color control";
                value1 = 0;
                value2 = 255;
                value3 = 255;
                value4 = 255;
                break;
            case 57:
                command = "hope play";
                break;
            case 115:
                command = "start alarm";
                break;
            case 120:
                command = "song control";
                value1 = 1;
                value2 = 2;
                break;
            default:
                command = null;
                break;
        }
        // Type 57 actions target the device's IR device id instead of its own id, and the pulse
        // data argument is null.
        if (command != null) {
            if (deviceType == 57) {
                deviceId = device.getIrDeviceId();
            }
            return new Action(deviceId, command, value1, value2, value3, value4, null);
        }
        return null;
    }

    /**
     * Passes -1 as the control mode, so types 1, 10 and 102 depend on how DataUtil classifies -1;
     * all other types ignore the mode here.
     */
    public static Action getDefaultAction4(Device device) {
        return getFallbackAction(device, -1);
    }

    /**
     * 家庭设备使用空指令的动作
     */
    private static Action createEmptyAction(String deviceId) {
        // The command and pulse data are empty strings rather than null, and all four values are
        // 0.
        return new Action(deviceId, "", 0, 0, 0, 0, "");
    }

    public static boolean isFamilyBind(SceneBind sceneBind) {
        if (sceneBind == null) {
            return false;
        }
        return isFamilyDeviceId(sceneBind.getDeviceId());
    }

    public static boolean isFamilyDevice(Device device) {
        if (device == null) {
            return false;
        }
        return isFamilyDeviceId(device.getDeviceId());
    }

    /**
     * An id counts as a family device only when it equals the current family id; null or empty ids
     * always return false.
     */
    public static boolean isFamilyDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return FamilyManager.getCurrentFamilyId().equals(deviceId);
    }

    /**
     * 是否自动化控制
     */
    public static boolean isAutomationControl(Action action) {
        if (action == null) {
            return false;
        }
        return "automation control".equals(action.getCommand());
    }

    /**
     * 是否云推送消息
     */
    public static boolean isCustomNotification(Action action) {
        if (action == null) {
            return false;
        }
        return "custom notification".equals(action.getCommand());
    }


    /**
     * 是否群组绑定
     */
    public static boolean isGroupTag(SceneBind sceneBind) {
        if (sceneBind == null) {
            return false;
        }
        // A tag of 1 marks a group bind, the same test used by isSameSceneBind.
        return sceneBind.getSceneBindTag() == 1;
    }

    /**
     * 家庭成员显示的名称
     */
    public static String getDisplayName(FamilyMember familyMember) {
        // The name is chosen in priority order: family nickname, phone, email, user name, and
        // finally an empty string when all four are empty.
        if (!StringUtil.isEmpty(familyMember.getNicknameInFamily())) {
            return familyMember.getNicknameInFamily();
        }
        if (!StringUtil.isEmpty(familyMember.getPhone())) {
            return familyMember.getPhone();
        }
        if (!StringUtil.isEmpty(familyMember.getEmail())) {
            return familyMember.getEmail();
        }
        if (!StringUtil.isEmpty(familyMember.getUserName())) {
            return familyMember.getUserName();
        }
        return "";
    }

    /**
     * 遍历授权记录，拼接已授权(isAuthorized==1)的家庭成员名称
     */
    public static String joinAuthorizedMemberNames(Map<String, FamilyMember> userIdFamilyMemberMap, List<NotificationAuth> authorizedUserIds) {
        // An empty list or map yields "" at once.
        if (CollectionUtils.isEmpty(authorizedUserIds) || CollectionUtils.isEmpty(userIdFamilyMemberMap)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String familyName;
        for (NotificationAuth notificationAuth : authorizedUserIds) {
            if (notificationAuth.getIsAuthorized() != 1) {
                continue;
            }
            // Records not marked authorized (isAuthorized != 1) and members that resolve to an
            // empty name are skipped without adding a separator.
            familyName = FamilyMember.getHomeMateFamilyMemberName(userIdFamilyMemberMap.get(notificationAuth.getUserId()));
            if (TextUtils.isEmpty(familyName)) {
                continue;
            }
            sb.append(familyName);
            sb.append(",");
        }
        String authorized = sb.toString();
        // Each name is followed by a comma, so the trailing one is removed. For example, names A
        // and B build "A,B," and return "A,B".
        if (authorized.endsWith(",")) {
            authorized = authorized.substring(0, authorized.length() - 1);
        }
        return authorized;
    }

    /**
     * 构建控制指令的JSON字符串
     *
     * @param device 设备
     */
    public static String buildControlJson(Device device, int releaseCode) {
        // The releaseCode selects at most one control key; an unlisted code such as 0 still
        // produces uid, userName, deviceId, cmd, ver and debugInfo with no control key.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", device.getUid());
            json.put("userName",
                    UserAccountStore.getLastLoginUserName(ViHomeApplication.getContext()));
            json.put("deviceId", device.getDeviceId());

            if (releaseCode == 9) {
                json.put("motorCtrl", "up");
            } else if (releaseCode == 10) {
                json.put("motorCtrl", "down");
            } else if (releaseCode == 1) {
                json.put("lightingCtrl", "on");
            } else if (releaseCode == 2) {
                json.put("lightingCtrl", "off");
            } else if (releaseCode == 3) {
                json.put("sterilizingCtrl", "on");
            } else if (releaseCode == 4) {
                json.put("sterilizingCtrl", "off");
            } else if (releaseCode == 7) {
                json.put("heatDryingCtrl", "on");
            } else if (releaseCode == 8) {
                json.put("heatDryingCtrl", "off");
            } else if (releaseCode == 5) {
                json.put("windDryingCtrl", "on");
            } else if (releaseCode == 6) {
                json.put("windDryingCtrl", "off");
            } else if (releaseCode == 11) {
                json.put("mainSwitchCtrl", "off");
            }
            // cmd and ver are fixed for every release code.
            json.put("cmd", 98);
            json.put("ver", "4.2.0.300");
            json.put("debugInfo", LanguageUtil.getDeviceInfo(ViHomeApplication
                    .getContext()));
            // lastUpdateTime is included only when command 98 is a gateway command, and is read
            // for the current family's update-time key.
            if (DeviceUtil.isGatewayCommand(98)) {
                json.put("lastUpdateTime", UpdateTimeStore.getUpdateTime(ViHomeApplication
                        .getContext(), LoadTarget.getServerUpdateTimeKey(FamilyManager
                        .getCurrentFamilyId())));
            }
        } catch (JSONException e) {
            // On a JSONException the fields added so far are still serialized and returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 比较两条情景绑定记录中的设备是否一样
     */
    public static boolean isSameSceneBind(SceneBind bind1, SceneBind bind2) {
        // Device sameness is decided only through group membership. Two group binds match when
        // their groups share a member, and a group and a single bind match when the single device
        // is in that group.
        if (bind1 == null || bind2 == null) {
            return false;
        }
        if (bind1.getSceneBindTag() == 1 && bind2.getSceneBindTag() == 1) {
            return GroupDevices.hasCommonMember(bind1.getSceneBindTagId(), bind2.getSceneBindTagId());
        } else if (bind1.getSceneBindTag() == 1 || bind2.getSceneBindTag() == 1) {
            String groupId, deviceId;
            if (bind1.getSceneBindTag() == 1) {
                groupId = bind1.getSceneBindTagId();
                deviceId = bind2.getDeviceId();
            } else {
                groupId = bind2.getSceneBindTagId();
                deviceId = bind1.getDeviceId();
            }
            return GroupDevices.isMemberInGroup(groupId, deviceId);
        }
        // Two non-group binds always return false here, whatever their device ids.
        return false;
    }

    /**
     * 比较两条联动输出表中的设备是否一样
     */
    public static boolean isSameLinkageOutput(LinkageOutput linkageOutput1, LinkageOutput linkageOutput2) {
        // Uses the same rules as isSameSceneBind, applied to the output tag and tag id of linkage
        // outputs; null inputs return false.
        if (linkageOutput1 == null || linkageOutput2 == null) {
            return false;
        }
        if (linkageOutput1.getOutPutTag() == 1 && linkageOutput2.getOutPutTag() == 1) {
            //都是群组
            return GroupDevices.hasCommonMember(linkageOutput1.getOutPutTagId(), linkageOutput2.getOutPutTagId());
        } else if (linkageOutput1.getOutPutTag() == 1 || linkageOutput2.getOutPutTag() == 1) {
            //其中一条是单个设备
            String outPutTagId, deviceId;
            if (linkageOutput1.getOutPutTag() == 1) {
                outPutTagId = linkageOutput1.getOutPutTagId();
                deviceId = linkageOutput2.getDeviceId();
            } else {
                outPutTagId = linkageOutput2.getOutPutTagId();
                deviceId = linkageOutput1.getDeviceId();
            }
            return GroupDevices.isMemberInGroup(outPutTagId, deviceId);
        }
        // Two single-device outputs always return false, even with identical device ids.
        return false;
    }

    /**
     * Returns true only for types 5, 6, 7, 32 and 33; type 5 is the same number handled as "ac
     * control" in the action builders above.
     */
    public static boolean isCurtainType(int deviceType) {
        return deviceType == 6 ||
                deviceType == 5 ||
                deviceType == 7 ||
                deviceType == 32 ||
                deviceType == 33;
    }
}
