/*
 * A plain holder for the values sent when a hub is bound to a user. It has a getter and setter for
 * each of its thirteen fields and no validation or defaults of its own. Unset strings stay null
 * and unset numbers stay 0.
 */
package com.zenlavex.homemate.model.gateway;

/**
 * Setters accept any value, including null strings and negative numbers; callers are responsible
 * for filling in the fields the request needs.
 */
public class GatewayBindParam {

    private String uid;
    private String userName;
    private String phone;
    private String email;
    private String userId;
    private String familyId;
    private String password;
    /**
     * userType and registerType are plain ints with no range check here; both are 0 until they are
     * set.
     */
    private int userType;
    private int registerType;
    private String language;
    /**
     * utcTime is a long and the two offsets are ints. This class applies no unit or conversion to
     * any of them.
     */
    private long utcTime;
    private int zoneOffset;
    private int dstOffset;


    /**
     * These key strings are names for the language, UTC time and offset values; the getters and
     * setters here do not refer to them.
     */
    public static final String LANGUAGE_KEY = "language";
    public static final String UTC_TIME_KEY = "utcTime";
    public static final String ZONE_OFFSET_KEY = "zoneOffset";
    public static final String DST_OFFSET_KEY = "dstOffset";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUserType() {
        return userType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getRegisterType() {
        return registerType;
    }

    public String getLanguage() {
        return language;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    public int getDstOffset() {
        return dstOffset;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public void setDstOffset(int dstOffset) {
        this.dstOffset = dstOffset;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in declaration order. Unset strings come out as the text null
        // through string concatenation, and unset numbers come out as 0.
        return "GatewayBindParam{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", password='" + password + '\'' +
                ", userType=" + userType +
                ", registerType=" + registerType +
                ", language='" + language + '\'' +
                ", utcTime=" + utcTime +
                ", zoneOffset=" + zoneOffset +
                ", dstOffset=" + dstOffset +
                '}';
    }
}
