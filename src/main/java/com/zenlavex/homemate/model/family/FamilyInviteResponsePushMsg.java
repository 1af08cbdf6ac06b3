/*
 * Holds the pushed reply to a family invitation. processData reads the joined family's id and
 * name, the join and invite ids and a result code from the JSON data. It then sets the screens to
 * open and enables the dialog both on entering and inside the app. getMsgKey uses the invite id
 * for info type 32 and the join id for every other type.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 家庭消息推送实体(邀请回馈)
 */
public class FamilyInviteResponsePushMsg extends InfoPushMsg implements Serializable {

    public static final transient String FAMILY_JOIN_ID = "familyJoinId";
    public static final transient String RESULT = "result";

    private static final long serialVersionUID = -8661791629711030737L;

    private String joinFamilyId;//加入的家庭的id
    private String familyJoinId;//家庭加入ID
    private String familyInviteId; //邀请消息ID
    private String familyName;//加入的家庭的名字
    /**
     * Set from the payload's result key and defaults to -1 when that key is missing.
     */
    private int result;//结果

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getJoinFamilyId() {
        return joinFamilyId;
    }

    public void setJoinFamilyId(String joinFamilyId) {
        this.joinFamilyId = joinFamilyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyJoinId() {
        return familyJoinId;
    }

    public void setFamilyJoinId(String familyJoinId) {
        this.familyJoinId = familyJoinId;
    }

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // The payload's "familyId" fills joinFamilyId, the family being joined.
            setJoinFamilyId(jsonObject.optString("familyId"));
            setFamilyName(jsonObject.optString("familyName"));
            setFamilyJoinId(jsonObject.optString(FAMILY_JOIN_ID));
            setFamilyInviteId(jsonObject.optString("familyInviteId"));
            setResult(jsonObject.optInt(RESULT, -1));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
        }
    }

    @Override
    public String getMsgKey() {
        // Example: type 32 returns familyInviteId, while type 33 or any other value returns
        // familyJoinId.
        if (getInfoType() == 32) {
            return getFamilyInviteId();
        }
        return getFamilyJoinId();
    }

    @Override
    public String toString() {
        // joinFamilyId is printed under the label familyId, and familyInviteId is not printed.
        return "FamilyInvitePushMsg{" +
                "familyJoinId='" + familyJoinId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", familyId='" + joinFamilyId + '\'' +
                ", result='" + result + '\'' +
                log() +
                "} ";
    }
}
