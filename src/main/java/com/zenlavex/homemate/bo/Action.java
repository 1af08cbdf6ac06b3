/*
 * Describes a device action: a target deviceId and a command string with four integer values, plus
 * an optional delay, alarm type, frequency, pulse count and pulse data. It also holds a themeId
 * and a list of notification permissions. Constructors chain into the seven-argument one and add
 * further fields on top. Static helpers copy one action into another: setData writes into an
 * existing object and getAction builds a new one. Others compare actions at three levels of
 * strictness. isActionEqual includes uid, isActionEqualExceptUid drops uid but adds freq and name,
 * and isActionEqualExceptUidAndTime looks only at command, deviceId and the four values.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * 动作实体类
 */
public class Action extends BaseBo implements Serializable{
    private static final long serialVersionUID = 6937851282074449833L;

    /**
     * Key strings spelled like the fields they name; ORDER matches the JSON key Gson uses for
     * command.
     */
    public static final transient String COMMAND = "command";
    public static final transient String ACTIONNAME = "actionName";
    public static final transient String NAME = "name";
    public static final transient String KEYNAME = "keyName";
    public static final transient String DELAYTIME = "delayTime";
    public static final transient String ALARMTYPE = "alarmType";
    public static final transient String FREQ = "freq";
    public static final transient String PLUSENUM = "pluseNum";//脉冲控制:脉冲数
    public static final transient String PLUSEDATA = "pluseData";//脉冲控制:脉冲数据
    public static final transient String STATUS = "status";
    public static final transient String ORDER = "order";
    public static final transient String AUTHLIST = "authList";
    public static final transient String EXITLIST = "exitList";

    /**
     * Starts as an empty string rather than null, so isValueEqual can call equals on it unless a
     * caller sets it to null.
     */
    private String deviceId = "";
    /**
     * Gson reads and writes this field under the key "order", not "command".
     */
    @SerializedName("order")
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int alarmType;
    private int delayTime;
    private int status;
    private String keyName;
    private int freq;
    private String name = "";
    private String actionName;
    private String familyId;
    private String groupId;
    private String themeId = "";
    /**
     * Transient, so neither Java serialization nor Gson by default carries it; a deserialized
     * action has actionType 0 again.
     */
    private transient int actionType = 0;
    private int pluseNum;//脉冲控制:脉冲数
    private String pluseData;//脉冲控制:脉冲数据
    private List<NotificationAuth> authList;//通知权限
    /**
     * Also transient, so it is dropped on serialization, and neither setData nor getAction copies
     * it.
     */
    private transient String actionTag;


    public Action() {
    }
    /**
     * Base constructor the others chain into; fields it does not take keep their defaults: name
     * and themeId stay empty strings and the numbers stay 0.
     */
    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName) {
        this.deviceId = deviceId;
        this.command = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.keyName = keyName;
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName, int delayTime) {
        this(deviceId, command, value1, value2, value3, value4, keyName);
        this.delayTime = delayTime;
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName, String themeId) {
        this(deviceId, command, value1, value2, value3, value4, keyName);
        this.themeId = themeId;
    }

    /**
     * Pulse-control form: the four values are fixed at 0, and only pluseNum and pluseData carry
     * the payload.
     */
    public Action(String deviceId, String command, int pluseNum, String pluseData, String keyName) {
        this(deviceId, command, 0, 0, 0, 0, keyName);
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName,
                  int delayTime, int alarmType) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime);
        this.alarmType = alarmType;
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName,
                  int delayTime, int alarmType, String themeId) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime, alarmType);
        this.themeId = themeId;
    }

    /**
     * Stores the given list object itself, so later changes to that list show up in this action.
     */
    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName,
                  int delayTime, int alarmType, String themeId, List<NotificationAuth> authList) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime, alarmType);
        this.themeId = themeId;
        this.authList = authList;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public List<NotificationAuth> getAuthList() {
        return authList;
    }

    public void setAuthList(List<NotificationAuth> authList) {
        this.authList = authList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 把data里的属性值设置到action。
     *
     * @param action
     * @param data
     */
    public static void setData(Action action, Action data) {
        // Copies everything except delayTime, keyName, status, uid, familyId and groupId, which
        // action keeps as they were. The auth list is shared by reference, not copied element by
        // element.
        action.setCommand(data.getCommand());
        action.setValue1(data.getValue1());
        action.setValue2(data.getValue2());
        action.setValue3(data.getValue3());
        action.setValue4(data.getValue4());

        action.setAlarmType(data.getAlarmType());
        action.setFreq(data.getFreq());
        action.setPluseNum(data.getPluseNum());//脉冲控制：脉冲数
        action.setPluseData(data.getPluseData());//脉冲控制:脉冲数据
        action.setThemeId(data.getThemeId());
        // Example: with command "hope order play", actionName "Morning" and name "Lamp", action's
        // name becomes "Morning"; with any other command it becomes "Lamp".
        if ("hope order play".equals(data.getCommand())) {
            //Hope订阅事件编辑后的名字在ActionName中
            action.setName(data.getActionName());
        } else {
            action.setName(data.getName());
        }
        action.setActionName(data.getActionName());
        if (!TextUtils.isEmpty(data.getDeviceId())) {
            //deviceId为空时保留原值
            action.setDeviceId(data.getDeviceId());
        }
        //通知的权限也要赋值给action
        action.setAuthList(data.getAuthList());

    }

    /**
     * Builds a fresh Action from the given one's command, values, deviceId, delay, alarm type,
     * keyName, names, themeId, auth list and pulse fields. It does not carry over freq, status,
     * familyId, groupId, actionType, actionTag or uid. The new action holds the same auth list
     * object as the source.
     */
    public static Action getAction(Action actionTag) {
        Action action = new Action();
        action.setCommand(actionTag.getCommand());
        action.setValue1(actionTag.getValue1());
        action.setValue2(actionTag.getValue2());
        action.setValue3(actionTag.getValue3());
        action.setValue4(actionTag.getValue4());
        action.setDeviceId(actionTag.getDeviceId());

        action.setDelayTime(actionTag.getDelayTime());
        action.setAlarmType(actionTag.getAlarmType());

        action.setKeyName(actionTag.getKeyName());

        action.setActionName(actionTag.getActionName());
        action.setName(actionTag.getName());
        action.setThemeId(actionTag.getThemeId());
        action.setAuthList(actionTag.getAuthList());
        action.setPluseNum(actionTag.getPluseNum());
        action.setPluseData(actionTag.getPluseData());

        return action;
    }

    /**
     * 判断action是否相等。
     * 语音或通知动作的actionName不同时不相等，其余比较uid、deviceId、command、themeId、value1~value4、
     * delayTime、pluseNum、authList和pluseData。
     *
     * @param action1
     * @param action2
     * @return
     */
    public static boolean isActionEqual(Action action1, Action action2) {
        // Two nulls count as equal and exactly one null as different, before any field is read.
        if (action1 == null && action2 == null) {
            return true;
        } else if (action1 != null && action2 != null) {
            // For two actions sharing a tts play or custom notification command, differing
            // actionNames end the comparison as unequal; for other commands actionName plays no
            // part. name, keyName, alarmType, freq and status are not compared at all.
            if (isTheSameNotificationOrTTsAction(action1.getCommand(), action2.getCommand())
                    && !StringUtil.isStringEqualNullSafe(action1.getActionName(), action2.getActionName())) {
                return false;
            }

            return StringUtil.isStringEqualNullSafe(action1.getUid(), action2.getUid())
                    && StringUtil.isStringEqualNullSafe(action1.getDeviceId(), action2.getDeviceId())
                    && StringUtil.isStringEqualNullSafe(action1.getCommand(), action2.getCommand())
                    && StringUtil.isStringEqualNullSafe(action1.getThemeId(), action2.getThemeId())
                    && action1.getValue1() == action2.getValue1()
                    && action1.getValue2() == action2.getValue2()
                    && action1.getValue3() == action2.getValue3()
                    && action1.getValue4() == action2.getValue4()
                    && action1.getDelayTime() == action2.getDelayTime()
                    && action1.getPluseNum() == action2.getPluseNum()
                    && isActionAuthListEqual(action1.getAuthList(), action2.getAuthList())
                    && StringUtil.isStringEqualNullSafe(action1.getPluseData(), action2.getPluseData());
        } else {
            return false;
        }
    }

    /**
     * 判断是不是相同的语音或通知
     *
     * @param command1
     * @param command2
     * @return
     */
    public static boolean isTheSameNotificationOrTTsAction(String command1, String command2) {
        // command1 is checked for null first so the equals calls on it cannot throw; both commands
        // must match and be one of the two listed strings.
        if (command1 != null
                && StringUtil.isStringEqual(command1, command2)
                && (command1.equals("tts play")
                || command1.equals("custom notification"))) {
            return true;
        }

        return false;
    }

    /**
     * Treats null and empty alike: (null, "") gives true, ("", "a") gives false, and ("a", "a")
     * gives true.
     */
    public static boolean isPlusDataSame(String dataOri, String dataDst) {
        if (TextUtils.isEmpty(dataOri) && TextUtils.isEmpty(dataDst)) {
            return true;
        } else if ((!TextUtils.isEmpty(dataOri)) && (!TextUtils.isEmpty(dataDst))) {
            return dataOri.equals(dataDst);
        } else {
            return false;
        }
    }

    /**
     * 判断两个action是否相同(除了Uid)
     *
     * @param action1
     * @param action2
     * @return
     */
    public static boolean isActionEqualExceptUid(Action action1, Action action2) {
        // Leaves out uid and actionName but, unlike isActionEqual, also requires equal freq and
        // name; alarmType, keyName and status are not compared.
        if (action1 == null && action2 == null) {
            return true;
        } else if (action1 != null && action2 != null) {
            return (StringUtil.isStringEqual(action1.getDeviceId(), action2.getDeviceId())
                    && StringUtil.isStringEqual(action1.getCommand(), action2.getCommand())
                    && action1.getValue1() == action2.getValue1()
                    && action1.getValue2() == action2.getValue2()
                    && action1.getValue3() == action2.getValue3()
                    && action1.getValue4() == action2.getValue4()
                    && action1.getDelayTime() == action2.getDelayTime()
                    && action1.getFreq() == action2.getFreq()
                    && action1.getPluseNum() == action2.getPluseNum()
                    && StringUtil.isStringEqual(action1.getPluseData(), action2.getPluseData())
                    && StringUtil.isStringEqual(action1.getThemeId(), action2.getThemeId())
                    && StringUtil.isStringEqual(action1.getName(), action2.getName())
                    && isActionAuthListEqual(action1.getAuthList(), action2.getAuthList()));
        } else {
            return false;
        }
    }

    /**
     * 判断两个action的通知权限是否相同
     *
     * @param actionAuthList1
     * @param actionAuthList2
     * @return
     */
    public static boolean isActionAuthListEqual(List<NotificationAuth> actionAuthList1, List<NotificationAuth> actionAuthList2) {
        // Null and empty lists are interchangeable, and a list that is empty on only one side
        // never matches.
        if (CollectionUtils.isEmpty(actionAuthList1) && CollectionUtils.isEmpty(actionAuthList2)) {
            return true;
        } else if (CollectionUtils.isEmpty(actionAuthList1) && CollectionUtils.isNotEmpty(actionAuthList2)) {
            return false;
        } else if (CollectionUtils.isNotEmpty(actionAuthList1) && CollectionUtils.isEmpty(actionAuthList2)) {
            return false;
        } else {
            // Order is ignored: lists of equal size match when every element of the first is
            // contained in the second, as decided by NotificationAuth.equals. Duplicates are only
            // checked through the size, so [a, a] against [a, b] gives true, while [a, b] against
            // [a, a] gives false.
            if (actionAuthList1.size() == actionAuthList2.size()) {
                for (NotificationAuth notificationAuth : actionAuthList1) {
                    if (!actionAuthList2.contains(notificationAuth)) {
                        return false;
                    }

                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Leaves out familyId, groupId, authList and actionType, but adds uid and delFlag from BaseBo.
     */
    @Override
    public String toString() {
        return "Action{" +
                "uid=" + getUid() +
                ", deviceId=" + deviceId +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", alarmType=" + alarmType +
                ", delayTime=" + delayTime +
                ", status=" + status +
                ", keyName='" + keyName + '\'' +
                ", freq=" + freq +
                ", name=" + name +
                ", actionName=" + actionName +
                ", pluseNum=" + pluseNum +
                ", pluseData=" + pluseData +
                ", themeId=" + themeId +
                ", delFlag=" + getDelFlag() +
                "} ";
    }

    /**
     * @param actionOne
     * @param actionTwo
     * @return
     */
    public static boolean isActionEqualExceptUidAndTime(Action actionOne, Action actionTwo) {
        // Compares only command plus what isValueEqual checks, so delay, themeId, pulse data,
        // names and auth list may all differ.
        if (actionOne == null && actionTwo == null) {
            return true;
        } else if (actionOne == null || actionTwo == null) {
            return false;
        } else {
            boolean isValueEqual = isValueEqual(actionOne, actionTwo);
            boolean isCommandEqual = StringUtil.isStringEqual(actionOne.getCommand(), actionTwo.getCommand());
            return isValueEqual && isCommandEqual;
        }
    }

    /**
     * deviceId is compared by calling equals on actionOne's value, so a null deviceId there
     * throws; the catch logs the exception and reports the actions as different. A null deviceId
     * on actionTwo alone simply yields false.
     */
    public static boolean isValueEqual(Action actionOne, Action actionTwo) {
        if (actionOne == null && actionTwo == null) {
            return true;
        } else if (actionOne == null || actionTwo == null) {
            return false;
        } else {
            try {
                return (actionOne.getDeviceId().equals(actionTwo.getDeviceId()) && actionOne.getValue1() == actionTwo.getValue1() && actionOne.getValue2() == actionTwo.getValue2() && actionOne.getValue3() == actionTwo.getValue3() && actionOne.getValue4() == actionTwo.getValue4());
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
                return false;
            }
        }
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }
}
