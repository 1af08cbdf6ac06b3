/*
 * Serializable record of a third-party account linked to a user, on top of BaseBo. It holds the
 * account's own id, the user id, the third-party id and user name, a token, a file string, a phone
 * number and two int types. Values are stored and returned without checks; strings stay null and
 * ints 0 until set or parsed. toString prints every field, token and phone among them, then the
 * inherited toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A third-party account bound to the user (table "thirdAccount").
 */
public class ThirdAccount extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thirdAccountId;
    private String userId;
    private String thirdId;
    private String thirdUserName;
    /**
     * Not declared transient, so Java serialization writes the token along with the other fields.
     */
    private String token;
    private String file;
    private String phone;
    /**
     * userType and registerType are raw ints that read 0 until set; no constants or checks for
     * them are defined here.
     */
    private int userType;
    private int registerType;

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public void setThirdAccountId(String thirdAccountId) {
        this.thirdAccountId = thirdAccountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    @Override
    public String toString() {
        return "ThirdAccount{" +
                "thirdAccountId='" + thirdAccountId + '\'' +
                ", userId='" + userId + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", thirdUserName='" + thirdUserName + '\'' +
                ", token='" + token + '\'' +
                ", file='" + file + '\'' +
                ", phone='" + phone + '\'' +
                ", userType=" + userType +
                ", registerType=" + registerType +
                '}' + " " + super.toString();
    }
}
