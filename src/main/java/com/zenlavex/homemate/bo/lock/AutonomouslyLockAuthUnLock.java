/*
 * Extends the BLE unlock authorization with the fields of a password the lock makes itself: the
 * day, its use type, the password in two forms and how it was generated. toString prints these
 * fields and then the parent's.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * An authorization to unlock a lock that makes its own passwords.
 */
public class AutonomouslyLockAuthUnLock extends BleLockAuthUnLock implements Serializable {
    private static final long serialVersionUID = 1L;

    private String day;
    private int pwdUseType;
    private String password;
    /**
     * Stored beside password by its own setter, so the class never derives one form from the
     * other.
     */
    private String unencryptedPassword;
    private int pwdGenerateType;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUnencryptedPassword() {
        return unencryptedPassword;
    }

    public void setUnencryptedPassword(String unencryptedPassword) {
        this.unencryptedPassword = unencryptedPassword;
    }

    /**
     * pwdGenerateType has a setter but no getter here, so within this class it is read only by
     * toString.
     */
    public void setPwdGenerateType(int pwdGenerateType) {
        this.pwdGenerateType = pwdGenerateType;
    }

    @Override
    public String toString() {
        return "AutonomouslyLockAuthUnLock{" +
                "day='" + day + '\'' +
                ", pwdUseType=" + pwdUseType +
                ", password='" + password + '\'' +
                ", unencryptedPassword='" + unencryptedPassword + '\'' +
                ", pwdGenerateType=" + pwdGenerateType +
                '}' + " " + super.toString();
    }
}
