/*
 * A message record on top of BaseBo, holding user, family, id, sequence, type codes, text, read
 * and push flags, device, timestamp, four spare ints, a params string, a rule, a classified
 * sequence and a MessageParamUpgrade object. The String constants name the stored keys. Every
 * member is a plain getter or setter: values are stored as given, with no checks or conversions.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.bo.message.MessageParamUpgrade;

/**
 * 消息类
 */
public class MessageCommon extends BaseBo {

    /**
     * Key names for the stored fields, one constant per key.
     */
    public static final transient String TYPE = "type";
    public static final transient String DEVICE_TYPE = "deviceType";
    public static final transient String TEXT = "text";
    public static final transient String IS_PUSH = "isPush";
    public static final transient String TIME = "time";
    public static final transient String READ_TYPE = "readType";
    public static final transient String MESSAGE_COMMON_ID = "messageCommonId";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String INFOTYPE = "infoType";
    public static final transient String PARAMS = "params";
    /**
     * No field of this class is named os or ver, so these two keys have nothing to map to here.
     */
    public static final transient String OS = "os";
    public static final transient String VERSION = "ver";
    public static final transient String RULE = "rule";
    public static final transient String CLASSIFIEDSEQUENCE = "classifiedSequence";
    private static final long serialVersionUID = -8017847660877932811L;
    /**
     * 用户编号
     */
    private String userId;
    /**
     * 家庭编号
     */
    private String familyId;
    /**
     * 消息id
     */
    private String messageCommonId;
    /**
     * 消息序号
     */
    private int sequence;
    /**
     * 消息类型
     */
    private int infoType;
    /**
     * type and infoType are separate fields with separate keys (TYPE, INFOTYPE), and neither is
     * derived from the other.
     */
    private int type;
    /**
     * 消息体
     */
    private String text;
    /**
     * 阅读状态
     */
    private int readType;
    /**
     * 设备编号
     */
    private String deviceId;
    /**
     * 设备类型
     */
    private int deviceType;
    /**
     * 信息的时间戳
     */
    private int time;
    /***是否已经推送*****/
    private int isPush;
    /**
     * Four int slots with no key constants of their own.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * params and messageParamUpgrade are independent. Setting one does not update the other, so a
     * caller that parses params must store the result itself.
     */
    private String params;
    private String rule;//消息规则
    private int classifiedSequence;//消息分类后所对应的值
    /**
     * Has no key constant and stays null until setMessageParamUpgrade is called.
     */
    private MessageParamUpgrade messageParamUpgrade;//json信息

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getMessageCommonId() {
        return messageCommonId;
    }

    public void setMessageCommonId(String messageCommonId) {
        this.messageCommonId = messageCommonId;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The timestamp is held in a 32-bit int; the getter and setter do no unit conversion.
     */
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


    /**
     * An int flag rather than a boolean, and setIsPush stores any value, not only 0 or 1.
     */
    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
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

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Returns the stored object as set, not a value parsed from params.
     */
    public MessageParamUpgrade getMessageParamUpgrade() {
        return messageParamUpgrade;
    }

    public void setMessageParamUpgrade(MessageParamUpgrade messageParamUpgrade) {
        this.messageParamUpgrade = messageParamUpgrade;
    }
}
