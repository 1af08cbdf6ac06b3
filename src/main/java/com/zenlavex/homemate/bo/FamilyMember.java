/*
 * Holds one family member record as a serializable bean with plain accessors, plus
 * getHomeMateFamilyMemberName, which picks the first filled-in contact field for display and reads
 * the user name through getUserName, inherited since this class declares no such method.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A member of a family (table "familyMember").
 */
public class FamilyMember extends BaseBo implements Serializable {
    /**
     * Changing this number makes earlier serialized members fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String familyUserId;
    private String familyId;
    private int userType;
    private String phone;
    private String email;
    private String nicknameInFamily;

    /**
     * The name a member is shown by: the nickname in the family, else the phone, the email or the
     * user name; "" when all are empty or the member is null.
     */
    public static String getHomeMateFamilyMemberName(FamilyMember member) {
        if (member == null) {
            return "";
        }
        if (!TextUtils.isEmpty(member.getNicknameInFamily())) {
            return member.getNicknameInFamily();
        }
        if (!TextUtils.isEmpty(member.getPhone())) {
            return member.getPhone();
        }
        if (!TextUtils.isEmpty(member.getEmail())) {
            return member.getEmail();
        }
        // The user name is checked for null alone, so an empty user name comes back as "" and a
        // null one is mapped to "", keeping the result non-null in every branch.
        return member.getUserName() == null ? "" : member.getUserName();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
        // Quoted strings print null as 'null'; the BaseBo string follows after a space.
        return "FamilyMember{" +
                "userId='" + userId + '\'' +
                ", familyUserId='" + familyUserId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userType=" + userType +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", nicknameInFamily='" + nicknameInFamily + '\'' +
                '}' + " " + super.toString();
    }
}
