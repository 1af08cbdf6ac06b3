/*
 * Plain data holder for the signed-in account. Each getter and setter pair stores and returns the
 * value as given, with no checks, so null strings are accepted and int fields read 0 until they
 * are set. The class is Serializable on top of BaseBo, and toString lists every field and then
 * appends BaseBo's toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The signed-in account (table "account").
 */
public class Account extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps reading stored instances after compatible field
     * changes. Change it only if old instances must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private int idc;
    private String country;
    private String state;
    private String city;
    private String email;
    private String phone;
    private String userId;
    private String password;
    private String familyId;
    private int userType;
    private int registerType;

    public int getIdc() {
        return idc;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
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

    /**
     * Fields appear in declaration order. Strings are quoted and print as null when unset, so an
     * unset email shows email='null', and a space then separates the result from BaseBo's
     * toString.
     */
    @Override
    public String toString() {
        return "Account{" +
                "idc=" + idc +
                ", country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", userId='" + userId + '\'' +
                ", password='" + password + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userType=" + userType +
                ", registerType=" + registerType +
                '}' + " " + super.toString();
    }
}
