/*
 * Describes one countdown attached to a device. It holds an order string, four integer values, a
 * time and start time, a name, freq, pluseNum and pluseData, a theme identifier, its own
 * identifier and a pause flag. It is a plain bean: setters store values unchecked and getters
 * return them, with no logic linking one field to another. The meaning of each number therefore
 * lives in the code that fills and reads it. toString lists every field and then appends the
 * superclass text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A countdown of a device (table "countdown").
 */
public class Countdown extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    /**
     * Stored as text, unlike the integer value fields that follow.
     */
    private String order;
    /**
     * value1 to value4 are independent ints that default to 0; nothing here ties them to order or
     * says how many of them are used.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * time and startTime are separate ints; this class neither converts between them nor checks
     * them against each other.
     */
    private int time;
    private String name;
    private int freq;
    /**
     * pluseNum is an int kept apart from the pluseData string, and no code here keeps the two
     * consistent.
     */
    private int pluseNum;
    private String pluseData;
    private String themeId;
    /**
     * Identifies the countdown itself, distinct from deviceId, which names the device that owns
     * it.
     */
    private String countdownId;
    /**
     * Kept as an int rather than a boolean, so callers compare it against numbers; it reads 0
     * until set.
     */
    private int isPause;
    private int startTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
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

    public String getCountdownId() {
        return countdownId;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "Countdown{" +
                "deviceId='" + deviceId + '\'' +
                ", order='" + order + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", time=" + time +
                ", name='" + name + '\'' +
                ", freq=" + freq +
                ", pluseNum=" + pluseNum +
                ", pluseData='" + pluseData + '\'' +
                ", themeId='" + themeId + '\'' +
                ", countdownId='" + countdownId + '\'' +
                ", isPause=" + isPause +
                ", startTime=" + startTime +
                '}' + " " + super.toString();
    }
}
