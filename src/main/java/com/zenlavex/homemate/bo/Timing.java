/*
 * Serializable device timer on top of BaseBo. It records when the timer fires (hour, minute,
 * second, week) and whether it is paused. It also records what the timer does: a command with four
 * int values, frequency and pulse data, and a theme. getAction builds an Action from a timing for
 * the list and editor. setAction copies a chosen Action back into the action fields only, leaving
 * the schedule, device and ids alone. Gson maps command to the JSON key order.
 */
package com.zenlavex.homemate.bo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A timer of a device (table "timing").
 */
public class Timing extends BaseBo implements Serializable {
    /**
     * Fixed at 1 for Java serialization; changing it stops timings serialized earlier from reading
     * back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * isPause, like isHD, is a raw int that reads 0 until set; no constants for it are defined
     * here.
     */
    private int isPause;
    private String timingId;
    private int hour;
    private int minute;
    private String name;
    private String deviceId;
    private String timingGroupId;
    private int showIndex;
    /**
     * Gson reads and writes this field under the key order. Renaming the Java field is harmless,
     * but changing the annotation value breaks existing JSON.
     */
    @SerializedName("order")
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int second;
    /**
     * week is stored as a single int with no decoding here, and the setter accepts any value.
     */
    private int week;
    private int freq;
    private int pluseNum;
    private String pluseData;
    private int timingType;
    private String resourceId;
    private int typeId;
    private int isHD;
    private String themeId;

    /**
     * The action the timing runs, built as the timing list shows it; null for no timing (a timing
     * still to be added).
     */
    public static Action getAction(Timing timing) {
        if (timing == null) {
            return null;
        }
        // The constructor receives the device, command, values, name and theme. The uid and the
        // frequency and pulse fields are copied afterwards, and the action type is always set to 1
        // whatever the timing holds. The uid comes from the inherited getUid.
        Action action = new Action(timing.getDeviceId(), timing.getCommand(), timing.getValue1(),
                timing.getValue2(), timing.getValue3(), timing.getValue4(), timing.getName(),
                timing.getThemeId());
        action.setUid(timing.getUid());
        // The name is passed twice, once through the constructor and again through setName, so the
        // action carries it whatever the constructor does with its name argument.
        action.setName(timing.getName());
        action.setFreq(timing.getFreq());
        action.setPluseNum(timing.getPluseNum());
        action.setPluseData(timing.getPluseData());
        action.setActionType(1);
        return action;
    }

    /**
     * Takes the command, values, IR data, theme and name of the chosen action; a null action
     * changes nothing.
     */
    public void setAction(Action action) {
        if (action == null) {
            return;
        }
        // Only action fields are copied. deviceId, hour, minute, second, week, isPause, timingId
        // and the inherited fields keep their values, so a timing keeps its device and schedule
        // when its action changes.
        command = action.getCommand();
        value1 = action.getValue1();
        value2 = action.getValue2();
        value3 = action.getValue3();
        value4 = action.getValue4();
        freq = action.getFreq();
        pluseNum = action.getPluseNum();
        pluseData = action.getPluseData();
        themeId = action.getThemeId();
        // The name comes from getActionName, not from the name that getAction passes in. A round
        // trip of getAction then setAction restores the name only if Action returns that same
        // value.
        name = action.getActionName();
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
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

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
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

    public int getTimingType() {
        return timingType;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getIsHD() {
        return isHD;
    }

    public void setIsHD(int isHD) {
        this.isHD = isHD;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    @Override
    public String toString() {
        // Prints each field in declaration order, then a space and the inherited toString.
        return "Timing{" +
                "isPause=" + isPause +
                ", timingId='" + timingId + '\'' +
                ", hour=" + hour +
                ", minute=" + minute +
                ", name='" + name + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timingGroupId='" + timingGroupId + '\'' +
                ", showIndex=" + showIndex +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", second=" + second +
                ", week=" + week +
                ", freq=" + freq +
                ", pluseNum=" + pluseNum +
                ", pluseData='" + pluseData + '\'' +
                ", timingType=" + timingType +
                ", resourceId='" + resourceId + '\'' +
                ", typeId=" + typeId +
                ", isHD=" + isHD +
                ", themeId='" + themeId + '\'' +
                '}' + " " + super.toString();
    }
}
