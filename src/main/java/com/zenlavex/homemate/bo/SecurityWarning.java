/*
 * Serializable record linking a warning entry to a family, a user and a security id, with an int
 * warning type, on top of BaseBo. Values pass through plain getters and setters without checks.
 * toString lists them and then the inherited toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A security warning setting (table "securityWarning").
 */
public class SecurityWarning extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String secWarningId;
    private String familyId;
    private String userId;
    private String securityId;
    /**
     * Held as a raw int that reads 0 until set. No constants or range checks are defined here, so
     * valid values come from callers and the data source.
     */
    private int warningType;

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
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

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    @Override
    public String toString() {
        return "SecurityWarning{" +
                "secWarningId='" + secWarningId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", securityId='" + securityId + '\'' +
                ", warningType=" + warningType +
                '}' + " " + super.toString();
    }
}
