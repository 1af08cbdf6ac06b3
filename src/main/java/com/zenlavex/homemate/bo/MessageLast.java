/*
 * Holds the last message of a device as plain fields with getters and setters and no logic. It has
 * much the same fields as Message but uses its own messageLastId instead of messageId and adds a
 * familyId. The two classes share no type, so values must be copied field by field between them.
 * toString prints the fields in declaration order, which differs from Message's order, and then
 * appends the superclass toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The last message of a device (table "messageLast").
 */
public class MessageLast extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A plain String. The class does not enforce one object per device; that depends on whoever
     * creates and stores these objects.
     */
    private String deviceId;
    /**
     * value1 to value4 are int slots with no meaning given here. They are declared out of number
     * order, and toString follows that declaration order.
     */
    private int value2;
    private int value4;
    private int time;
    /**
     * This row's own id, separate from Message's messageId. Nothing here links the two.
     */
    private String messageLastId;
    /**
     * A field that Message does not have, so a MessageLast built from a Message needs the family
     * id from elsewhere.
     */
    private String familyId;
    private String userId;
    private String text;
    private int readType;
    private int deviceType;
    private int value1;
    private int value3;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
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

    public String getMessageLastId() {
        return messageLastId;
    }

    public void setMessageLastId(String messageLastId) {
        this.messageLastId = messageLastId;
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

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    @Override
    public String toString() {
        return "MessageLast{" +
                "deviceId='" + deviceId + '\'' +
                ", value2=" + value2 +
                ", value4=" + value4 +
                ", time=" + time +
                ", messageLastId='" + messageLastId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", text='" + text + '\'' +
                ", readType=" + readType +
                ", deviceType=" + deviceType +
                ", value1=" + value1 +
                ", value3=" + value3 +
                '}' + " " + super.toString();
    }
}
