/*
 * Serializable record binding one key of a remote to an action, on top of BaseBo. It holds the key
 * number and key action, the target device, a command with four int values, frequency and pulse
 * data, a theme, a delay, a family and an alarm type. Values are only stored and returned through
 * getters and setters; no method checks them or relates one to another. Gson maps the command
 * field to the JSON key order, and toString lists every field before the inherited toString.
 */
package com.zenlavex.homemate.bo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An action bound to a key of a remote (table "remoteBind").
 */
public class RemoteBind extends BaseBo implements Serializable {
    /**
     * Fixed at 1 for Java serialization; changing it makes objects serialized earlier fail to read
     * back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String remoteBindId;
    private int itemId;
    private String deviceId;
    private int keyNo;
    private int keyAction;
    private String bindedDeviceId;
    /**
     * Gson reads and writes this field under the key order, not command. Renaming the Java field
     * keeps the JSON shape, while changing the annotation value breaks parsing of existing
     * payloads.
     */
    @SerializedName("order")
    private String command;
    /**
     * Four int parameters travel with the command. Because they are ints, they read 0 when a JSON
     * payload omits them, so a real 0 cannot be told apart from an absent value.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int deviceType;
    private String actionName;
    /**
     * freq, pluseNum and pluseData are the same trio that Timing copies to and from an Action;
     * here they are only stored and returned unchanged.
     */
    private int freq;
    private int pluseNum;
    private String pluseData;
    /**
     * themeId, like bindedDeviceId and familyId, is a String that stays null when not set or
     * absent from the JSON.
     */
    private String themeId;
    private int delayTime;
    private String familyId;
    private int alarmType;
    private String keyName;

    public String getRemoteBindId() {
        return remoteBindId;
    }

    public void setRemoteBindId(String remoteBindId) {
        this.remoteBindId = remoteBindId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public String getBindedDeviceId() {
        return bindedDeviceId;
    }

    public void setBindedDeviceId(String bindedDeviceId) {
        this.bindedDeviceId = bindedDeviceId;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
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

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Lists each field of this class in declaration order, then a space and the inherited
     * toString. A field added to the class must also be added to this chain to show up in the
     * output.
     */
    @Override
    public String toString() {
        return "RemoteBind{" +
                "remoteBindId='" + remoteBindId + '\'' +
                ", itemId=" + itemId +
                ", deviceId='" + deviceId + '\'' +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", bindedDeviceId='" + bindedDeviceId + '\'' +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", deviceType=" + deviceType +
                ", actionName='" + actionName + '\'' +
                ", freq=" + freq +
                ", pluseNum=" + pluseNum +
                ", pluseData='" + pluseData + '\'' +
                ", themeId='" + themeId + '\'' +
                ", delayTime=" + delayTime +
                ", familyId='" + familyId + '\'' +
                ", alarmType=" + alarmType +
                ", keyName='" + keyName + '\'' +
                '}' + " " + super.toString();
    }
}
