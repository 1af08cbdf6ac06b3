/*
 * Represents one user activity message for a family and device, with type, time, text, four value
 * slots, sequence numbers and push and read state. Most data sits in plain fields behind getters
 * and setters, and messageId, userId and familyId are public as well. getDoorUser is the only
 * method with logic: on each call it looks the door user up through DoorUserDao and caches the
 * result in a transient field that toString prints.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.dao.DoorUserDao;

/**
 * 用户动态.
 */
public class StatusRecord extends BaseBo {
    private static final long serialVersionUID = 3767186046873301115L;

    /**
     * Public as well as wrapped by accessors, so code can write it without going through
     * setMessageId.
     */
    public String messageId;
    public static final transient String TYPE = "type";
    public static final transient String TIME = "time";
    public static final transient String STATUS_RECORD_LIST = "statusRecordList";
    public static final transient String ISPUSH = "isPush";
    public static final transient String TEXT = "text";
    public static final transient String MESSAGE_ID = "messageId";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String CLASSIFIED_SEQUENCE = "classifiedSequence";
    public static final transient String DEVICETYPE = "deviceType";
    public static final transient String READTYPE = "readType";

    /**
     * Filled only by getDoorUser and transient, so it is null after deserialization and in
     * toString until getDoorUser has run.
     */
    private transient DoorUserData doorUser;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 家庭ID
     */
    public String familyId;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 显示发生在什么时候
     */
    private int time;
    /**
     * 文字
     */
    private String text;
    /**
     * 动态类型
     */
    private int type;
    /**
     * Four generic value slots, stored and printed as given; no method here reads meaning into
     * them.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    /**
     * 动态消息ID
     */
    private int sequence;
    /**
     * 分类动态消息ID
     */
    private int classifiedSequence;

    /**
     * 服务器推送状态 0未推送，1已推送
     */
    private int isPush;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 读取类型 0未读 1已读 2删除
     */
    private int readType;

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

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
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

    public DoorUserData getDoorUser() {
        // Queries the DAO on every call, passing this record, rather than reusing the cached
        // field; each result replaces whatever was cached before.
        doorUser = DoorUserDao.getInstance().findByStatusRecord(this);
        return doorUser;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClassifiedSequence() {
        return classifiedSequence;
    }

    public void setClassifiedSequence(int classifiedSequence) {
        this.classifiedSequence = classifiedSequence;
    }

    @Override
    public String toString() {
        // doorUser shows the last value fetched by getDoorUser, not a fresh lookup, so printing
        // never calls the DAO.
        return "StatusRecord{" +
                "messageId='" + messageId + '\'' +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", text='" + text + '\'' +
                ", readType=" + readType +
                ", time=" + time +
                ", deviceType=" + deviceType +
                ", type=" + type +
                ", classifiedSequence=" + classifiedSequence +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", sequence=" + sequence +
                ", isPush=" + isPush +
                ", doorUser=" + doorUser +
                "} " + super.toString();
    }
}
