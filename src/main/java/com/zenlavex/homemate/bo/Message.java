/*
 * Holds one device message as plain fields with getters and setters and no logic. The message
 * carries its id, user and device, its text, a read type, a time, a device type and four int
 * values. Setters store values as given, with no range or null checks. toString prints every field
 * in declaration order and then appends the superclass toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A message of a device (table "message").
 */
public class Message extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String userId;
    private String deviceId;
    private String text;
    /**
     * An int code that defaults to 0. Nothing here limits which values it may take.
     */
    private int readType;
    /**
     * Stored as an int, so this class does no date handling. The value is kept and printed as is.
     */
    private int time;
    private int deviceType;
    /**
     * value1 to value4 are four generic int slots. This class gives them no meaning and keeps no
     * link between them and deviceType or text.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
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

    @Override
    public String toString() {
        return "Message{" +
                "messageId='" + messageId + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", text='" + text + '\'' +
                ", readType=" + readType +
                ", time=" + time +
                ", deviceType=" + deviceType +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                '}' + " " + super.toString();
    }
}
