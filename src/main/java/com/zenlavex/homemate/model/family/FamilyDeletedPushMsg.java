/*
 * Turns a family push of info type 33 or 34 into what the app needs to show it. The base class
 * processes the message first. This class then reads the family id from the JSON data and points
 * the notification, message and dialog screens at app activities. Type 34 picks the quit-family
 * dialog, and any other type falls to the family-deleted dialog.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 家庭消息推送实体(家庭被删除 infoType 33、被移出家庭 infoType 34)
 */
public class FamilyDeletedPushMsg extends InfoPushMsg implements Serializable {

    private static final long serialVersionUID = 3155812346701729311L;

    private String delFamilyId;//被删除（或被移出）的家庭的id

    public String getDelFamilyId() {
        return delFamilyId;
    }

    public void setDelFamilyId(String delFamilyId) {
        this.delFamilyId = delFamilyId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        // Without JSON data none of the fields below is set, so the urls and dialog flags keep
        // whatever the base class left in them.
        if (jsonObject != null) {
            // Here familyId in the payload is the family that was deleted or left.
            setDelFamilyId(jsonObject.optString("familyId"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            if (getInfoType() == 34) {
                setShowDialogActivityUrl("com.zenlavex.homemate.user.family.QuitFamilyDialogActivity");
            } else {
                setShowDialogActivityUrl("com.zenlavex.homemate.user.family.FamilyDeletedDialogActivity");
            }
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
        }
    }
}
