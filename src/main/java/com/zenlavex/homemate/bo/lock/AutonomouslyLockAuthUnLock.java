package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * TODO
 */
public class AutonomouslyLockAuthUnLock implements Serializable {
    private static final long serialVersionUID = 1L;

    private String day;
    private int number;
    private int pwdUseType;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPwdUseType() {
        return pwdUseType;
    }

    public void setPwdUseType(int pwdUseType) {
        this.pwdUseType = pwdUseType;
    }

    @Override
    public String toString() {
        return "AutonomouslyLockAuthUnLock{" +
                "day='" + day + '\'' +
                ", number=" + number +
                ", pwdUseType=" + pwdUseType +
                '}';
    }
}
