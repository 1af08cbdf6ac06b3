/*
 * Holds a family invitation push. processData copies the invitee's phone and email, the inviting
 * family and user, the family and user names, and the invite and join ids from the JSON data. It
 * points the notification and message screens at the main activity and the dialog at the invite
 * dialog, showing it both on entering the app and while inside it. It also records the current
 * family. getMsgKey chooses which id identifies the message from the info type.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 家庭消息推送实体(邀请)
 */
public class FamilyInvitePushMsg extends InfoPushMsg implements Serializable {

    /**
     * Public JSON key names; processData uses the first two to read the invite and join ids.
     */
    public static final transient String FAMILY_INVITE_ID = "familyInviteId";
    public static final transient String FAMILY_JOIN_ID = "familyJoinId";
    public static final transient String TYPE = "type";

    /**
     * A fixed serialVersionUID keeps serialized messages readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 6248582517524627851L;
    private String phone;//被邀请用户的手机号
    private String email;//被邀请用户的电子邮箱
    private String inviteFamilyId;//发出邀请的家庭数据ID
    private String familyJoinId; //家庭加入ID
    private String inviteUserId;//发出邀请的用户数据ID
    private String familyName;//发出邀请的家庭名称
    private String userName;//发出邀请的用户名称
    private String familyInviteId;//邀请消息的唯一标识数据(当前数据ID)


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

    public String getInviteFamilyId() {
        return inviteFamilyId;
    }

    public void setInviteFamilyId(String inviteFamilyId) {
        this.inviteFamilyId = inviteFamilyId;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    public String getFamilyJoinId() {
        return familyJoinId;
    }

    public void setFamilyJoinId(String familyJoinId) {
        this.familyJoinId = familyJoinId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // optString returns an empty string for a missing key, so absent fields become empty
            // strings, not null.
            setPhone(jsonObject.optString("phone"));//返回的手机号
            setEmail(jsonObject.optString("email"));//返回的邮箱
            setInviteFamilyId(jsonObject.optString("familyId"));//发出邀请的家庭id
            setInviteUserId(jsonObject.optString("userId"));
            setFamilyName(jsonObject.optString("familyName"));
            setUserName(jsonObject.optString("userName"));
            setFamilyInviteId(jsonObject.optString(FAMILY_INVITE_ID));
            setFamilyJoinId(jsonObject.optString(FAMILY_JOIN_ID));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.user.family.FamilyInviteDialogActivity");
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            // Uses the inherited setFamilyId with the family current at processing time, not with
            // the inviting family's id.
            setFamilyId(FamilyManager.getCurrentFamilyId());
        }
    }


    @Override
    public String getMsgKey() {
        // Info type 35 is keyed by the join id and 31 by the invite id; other types fall back to
        // the inherited key. For example, type 31 with familyInviteId "abc" gives "abc".
        if (getInfoType() == 35) {
            return getFamilyJoinId();
        } else if (getInfoType() == 31) {
            return getFamilyInviteId();
        }
        return super.getMsgKey();
    }

    @Override
    public String toString() {
        // Prints every field of this class, followed by the inherited log() text.
        return "FamilyInvitePushMsg{" +
                "phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", inviteFamilyId='" + inviteFamilyId + '\'' +
                ", familyJoinId='" + familyJoinId + '\'' +
                ", inviteUserId='" + inviteUserId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", userName='" + userName + '\'' +
                ", familyInviteId='" + familyInviteId + '\'' +
                log() +
                "} ";
    }
}
