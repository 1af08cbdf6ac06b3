/*
 * Carries the fields of a scanned unlock authorization as a serializable bean on BaseBo: who
 * authorizes, which device and unlock record, phone, validity, start time, unlock counts, status
 * and password type. Most fields are plain properties. isAuthOnce and isSmsResend turn int fields
 * into booleans by comparing with 1, and the isSmsResend field has two setters, one taking a
 * boolean and one an int. toString lists own fields only, without BaseBo's part.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Description:授权开锁扫码字段
 */

public class AuthUnlockData extends BaseBo implements Serializable {


    /**
     * 授权人
     */
    public final static String AUTHORIZER = "authorizer";
    /**
     * 他所授权的设备
     */
    public final static transient String AUTHORIZED_UNLOCK_ID = "authorizedUnlockId";
    public final static transient String AUTHORIZED_ID = "authorizedId";
    /**
     * 手机号;
     */
    public final static transient String PHONE = "phone";
    /**
     * 有效期
     */
    public final static transient String DAY = "day";
    public final static transient String TIME = "time";
    /**
     * 开锁次数;
     */
    public final static transient String NUMBER = "number";
    /**
     * 起始时期
     */
    public final static transient String START_TIME = "startTime";
    public final static transient String UNLOCK_NUM = "unlockNum";


    /**
     * 授权状态
     */
    public final static transient String AUTHORIZE_STATUS = "authorizeStatus";


    /**
     * 是否重复授权；0：首次授权；1：重复授权；
     */
    public final static transient String IS_SMS_RESEND = "isSmsResend";

    /**
     * 开锁密码证书类型
     */
    public final static transient String PWD_USE_TYPE = "pwdUseType";

    /**
     * 是否只能开锁一次
     */
    public boolean isAuthOnce() {
        // True only when number is exactly 1; zero, which is the value before setNumber runs, and
        // any larger count give false.
        return number == 1;
    }

    /**
     * 设备id，要开锁的
     */
    private String deviceId;

    /**
     * 授权人姓名
     */
    String authorizer;

    /**
     * 他所授权的设备
     */
    private String authorizedUnlockId;
    private int authorizedId;
    /**
     * 手机号;
     */
    private String phone;
    /**
     * 有效期
     */
    private String day;
    private int time;
    /**
     * 开锁次数;
     */
    private int number;
    /**
     * 起始时期
     */
    private int startTime;

    /**
     * Kept apart from number; isAuthOnce reads only number, so changing unlockNum never changes
     * its result.
     */
    private int unlockNum;

    /**
     * 授权状态
     */
    private int authorizeStatus;


    /**
     * 是否重复授权；0：首次授权；1：重复授权；
     */
    private int isSmsResend;

    /**
     * 开锁密码证书类型
     */
    private int pwdUseType;

    public String getAuthorizedUnlockId() {
        return authorizedUnlockId;
    }

    public void setAuthorizedUnlockId(String authorizedUnlockId) {
        this.authorizedUnlockId = authorizedUnlockId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    public void setUnlockNum(int unlockNum) {
        this.unlockNum = unlockNum;
    }

    public int getAuthorizeStatus() {
        return authorizeStatus;
    }

    public void setAuthorizeStatus(int authorizeStatus) {
        this.authorizeStatus = authorizeStatus;
    }

    public boolean isSmsResend() {
        // True only for exactly 1, matching the documented codes 0 for first authorization and 1
        // for repeat; after setIsSmsResend(2) the field holds 2 and this returns false.
        return isSmsResend == 1;
    }

    public void setIsSmsResend(boolean isSmsResend) {
        // Maps true to 1 and false to 0, so a value set this way reads back unchanged through
        // isSmsResend.
        this.isSmsResend = isSmsResend ? 1 : 0;
    }

    public int getIsSmsResend() {
        return isSmsResend;
    }

    public void setIsSmsResend(int isSmsResend) {
        // Stores any int as given, with no check against 0 or 1.
        this.isSmsResend = isSmsResend;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }


    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getPwdUseType() {
        return pwdUseType;
    }

    public void setPwdUseType(int pwdUseType) {
        this.pwdUseType = pwdUseType;
    }

    @Override
    public String toString() {
        // Strings print in single quotes and ints bare; unlike the other beans it leaves out
        // BaseBo's uid, delFlag and times, so it never parses time strings and cannot throw on
        // them.
        return "AuthUnlockData{" +
                "authorizer='" + authorizer + '\'' +
                ", authorizedUnlockId='" + authorizedUnlockId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", authorizedId=" + authorizedId +
                ", phone='" + phone + '\'' +
                ", day='" + day + '\'' +
                ", time=" + time +
                ", number=" + number +
                ", startTime=" + startTime +
                ", unlockNum=" + unlockNum +
                ", authorizeStatus=" + authorizeStatus +
                ", isSmsResend=" + isSmsResend +
                ", pwdUseType=" + pwdUseType +
                '}';
    }

    /**
     * Explicit serial version keeps serialized instances readable after compatible field changes;
     * changing it breaks reading earlier data.
     */
    private final static long serialVersionUID = -2422246943610223481L;

}
