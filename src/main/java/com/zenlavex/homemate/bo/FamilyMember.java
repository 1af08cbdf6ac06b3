package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class FamilyMember extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String homeMateFamilyMemberName;
    private String familyUserId;
    private String familyId;
    private int userType;
    private String phone;
    private String email;
    private String nicknameInFamily;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHomeMateFamilyMemberName() {
        return homeMateFamilyMemberName;
    }

    public void setHomeMateFamilyMemberName(String homeMateFamilyMemberName) {
        this.homeMateFamilyMemberName = homeMateFamilyMemberName;
    }

    public String getFamilyUserId() {
        return familyUserId;
    }

    public void setFamilyUserId(String familyUserId) {
        this.familyUserId = familyUserId;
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

    public String getNicknameInFamily() {
        return nicknameInFamily;
    }

    public void setNicknameInFamily(String nicknameInFamily) {
        this.nicknameInFamily = nicknameInFamily;
    }

    @Override
    public String toString() {
        return "FamilyMember{" +
                "userId='" + userId + '\'' +
                ", homeMateFamilyMemberName='" + homeMateFamilyMemberName + '\'' +
                ", familyUserId='" + familyUserId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userType=" + userType +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", nicknameInFamily='" + nicknameInFamily + '\'' +
                '}' + " " + super.toString();
    }
}
