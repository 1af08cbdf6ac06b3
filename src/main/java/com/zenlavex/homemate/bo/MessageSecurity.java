/*
 * Holds one security message as plain fields with getters and setters and no logic. The message
 * carries its own id, family, user and device, a params string, text, a read type, a time, a
 * device type, four int values, a sequence and a push flag. Setters store values as given, with no
 * checks. toString prints all fields in declaration order and then appends the superclass
 * toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A security message (table "messageSecurity").
 */
public class MessageSecurity extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as an int, so no date handling happens here. It is compared and printed as is.
     */
    private int time;
    private String messageSecurityId;
    private String familyId;
    private String userId;
    private String deviceId;
    /**
     * An opaque String. This class never parses it, so any structure inside belongs to the code
     * that writes and reads it.
     */
    private String params;
    private String text;
    private int readType;
    private int deviceType;
    /**
     * value1 to value4 are generic int slots. This class attaches no meaning to them and keeps no
     * link with deviceType.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * An int with no uniqueness or range check, so two messages may share a value.
     */
    private int sequence;
    /**
     * An int flag rather than a boolean, defaulting to 0, and independent of readType.
     */
    private int isPush;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMessageSecurityId() {
        return messageSecurityId;
    }

    public void setMessageSecurityId(String messageSecurityId) {
        this.messageSecurityId = messageSecurityId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    @Override
    public String toString() {
        return "MessageSecurity{" +
                "time=" + time +
                ", messageSecurityId='" + messageSecurityId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", params='" + params + '\'' +
                ", text='" + text + '\'' +
                ", readType=" + readType +
                ", deviceType=" + deviceType +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", sequence=" + sequence +
                ", isPush=" + isPush +
                '}' + " " + super.toString();
    }
}
