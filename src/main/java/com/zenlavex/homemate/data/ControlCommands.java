/*
 * Defines device control commands as String constants and offers two checks on a command string:
 * whether it is a security-arming command and whether it is an alarm command. Commands compare as
 * exact text, so constants that share a value, such as the three temperature-setting names, are
 * interchangeable. The checks compare only against the constants they name, through
 * IdValidator.isEqual.
 */
package com.zenlavex.homemate.data;

import com.zenlavex.homemate.util.IdValidator;

/**
 * 控制指令常量类
 *
 * Description:控制指令
 */
public class ControlCommands {
    /**
     * Values are exact lower-case text with spaces; "temperature_setting" or "Temperature setting"
     * would not equal this constant.
     */
    public static final String temperatureSetting = "temperature setting";
    public static final String windSetting = "wind setting";
    public static final String modeSetting = "mode setting";
    public static final String powerSetting = "power setting";
    public static final String lockedSetting = "locked setting";
    public static final String pageDown = "page down";
    public static final String pageUp = "page up";
    public static final String upperPosition = "upper position";
    public static final String lowerPosition = "lower position";
    public static final String fineTuneUpper = "fine tune upper";
    public static final String fineTuneLower = "fine tune lower";
    public static final String coarseTuneUpper = "coarse tune upper";
    public static final String coarseTuneLower = "coarse tune lower";
    public static final String stopTuning = "stop tuning";
    public static final String deleteLimitPoint = "delete limit point";
    public static final String reverse = "reverse";
    public static final String addGroup = "add group";
    public static final String deleteGroup = "delete group";
    public static final String securityCard = "security card";
    public static final String outsideSecurity = "outside security";
    public static final String insideSecurity = "inside security";
    public static final String cancelSecurity = "cancel security";
    public static final String noSetSecurity = "no set security";
    public static final String rfControl = "rf control";
    public static final String statusControl = "status control";
    public static final String hopePlay = "hope play";
    /**
     * Same text as IntentKeys.order, although the two classes hold unrelated sets of strings.
     */
    public static final String order = "order";
    public static final String songControl = "song control";
    public static final String ttsPlay = "tts play";
    public static final String mixpadCard = "mixpad card";
    public static final String voiceIntercom = "voice intercom";
    public static final String rawProtocolControl = "raw protocol control";
    public static final String angleSetting = "angle setting";
    public static final String hopePause = "hope pause";
    public static final String hopeOrderPlay = "hope order play";
    public static final String hopePrevious = "hope previous";
    public static final String hopeNext = "hope next";
    public static final String hopeVolumeUp = "hope volume up";
    public static final String hopeVolumeDown = "hope volume down";
    public static final String hopeMute = "hope mute";
    public static final String wpControl = "wp control";
    /**
     * Same text as temperatureSetting and temperatureSettingTwo, so a receiver cannot tell which
     * of the three a sender used.
     */
    public static final String temperatureSettingAlt = "temperature setting";
    /**
     * Camel case with no space, unlike most neighbours, so it only matches "openCamera" exactly.
     */
    public static final String openCamera = "openCamera";
    public static final String operateMode = "operate mode";
    public static final String cycleMode = "cycle mode";
    public static final String fanMode = "fan mode";
    public static final String filterStatus = "filter status";
    public static final String alarmTime = "alarm time";
    public static final String temperatureSettingTwo = "temperature setting";
    /**
     * Same text as lockedSetting, so the two match the same command.
     */
    public static final String lockedSettingAlt = "locked setting";
    public static final String automationControl = "automation control";
    public static final String startAlarm = "start alarm";
    public static final String stopAlarm = "stop alarm";
    /**
     * enableDebug and disableDebug are capitalized with no spaces; a lower-case or spaced form
     * would not match.
     */
    public static final String enableDebug = "EnableDebug";
    public static final String disableDebug = "DisableDebug";
    public static final String checkLeakage = "check leakage";
    public static final String themeControl = "theme control";
    public static final String musicControl = "music control";
    public static final String customNotification = "custom notification";
    /**
     * on and off equal commandOn and commandOff declared below, and stop equals commandStop, so
     * either constant of each pair matches the same command.
     */
    public static final String on = "on";
    public static final String off = "off";
    public static final String toggle = "toggle";
    public static final String moveToLevel = "move to level";
    public static final String sceneControl = "scene control";
    public static final String irControl = "ir control";
    public static final String moveToHue = "move to hue";
    public static final String moveToSaturation = "move to saturation";
    public static final String moveHueAndSaturation = "move hue and saturation";
    public static final String open = "open";
    public static final String close = "close";
    public static final String stop = "stop";
    public static final String alarm = "alarm";
    public static final String disalarm = "disalarm";
    public static final String allAlarm = "all alarm";
    public static final String allDisalarm = "all disalarm";
    public static final String lockDoor = "lock door";
    public static final String unlockDoor = "unlock door";
    public static final String colorControl = "color control";
    public static final String colorTemperature = "color temperature";
    public static final String fastMoveToLevel = "fast move to level";
    public static final String fastColorTemperature = "fast color temperature";
    public static final String identify = "identify";
    public static final String mute = "mute";
    public static final String acControl = "ac control";

    /**
     * 是否是安防指令
     *
     * @param command 指令，与 {@link #outsideSecurity}、{@link #insideSecurity}、{@link #cancelSecurity} 比较
     * @return 若属于上面其中一者则返回true，否则返回false
     */
    public static boolean isSecurityCommand(String command) {
        // True only for the three arm-state commands; securityCard, noSetSecurity and every other
        // constant give false. Operands are checked left to right and evaluation stops at the
        // first match.
        return IdValidator.isEqual(command, outsideSecurity)
                || IdValidator.isEqual(command, insideSecurity)
                || IdValidator.isEqual(command, cancelSecurity);
    }

    /**
     * 是否是报警指令
     *
     * @param command 指令，与 {@link #startAlarm}、{@link #stopAlarm} 比较
     * @return 若属于上面其中一者则返回true，否则返回false
     */
    public static boolean isAlarmCommand(String command) {
        // Only startAlarm and stopAlarm count; alarm, disalarm, allAlarm and allDisalarm are
        // different strings and return false here.
        return IdValidator.isEqual(command, startAlarm)
                || IdValidator.isEqual(command, stopAlarm);
    }

    /**
     * on
     */
    public static final String commandOn="on";
    /**
     * off
     */
    public static final String commandOff="off";
    /**
     * up
     */
    public static final String commandUp="up";
    /**
     * down
     */
    public static final String commandDown="down";
    /**
     * stop
     */
    public static final String commandStop="stop";
    /**
     * 超重
     */
    public static final String overWeightEvent="overWeight";
    /**
     * 障碍物
     */
    public static final String hitObstacleEvent="hitObstacle";
}
