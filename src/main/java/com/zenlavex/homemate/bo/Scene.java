/*
 * Serializable scene record on top of BaseBo: a family, a name, a picture number, a string scene
 * number, an int scene id, a sequence, an image URL, a room, a user, an on/off flag and a group
 * id. Every field is set and read through plain accessors with no checks. Strings are null and
 * ints 0 until set or parsed. toString lists every field, then the inherited toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A scene (table "scene").
 */
public class Scene extends BaseBo implements Serializable {
    /**
     * Fixed at 1 for Java serialization; changing it makes scenes serialized earlier fail to read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private String familyId;
    private String sceneName;
    private int pic;
    /**
     * The scene carries two identifiers, this String sceneNo and the int sceneId below. The class
     * defines no equals, so code that compares scenes must choose one of them explicitly.
     */
    private String sceneNo;
    private int sceneSequence;
    private String imgUrl;
    private int sceneId;
    private String roomId;
    private String userId;
    private int onOffFlag;
    private int groupId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getSceneSequence() {
        return sceneSequence;
    }

    public void setSceneSequence(int sceneSequence) {
        this.sceneSequence = sceneSequence;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOnOffFlag() {
        return onOffFlag;
    }

    public void setOnOffFlag(int onOffFlag) {
        this.onOffFlag = onOffFlag;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // Prints each field in declaration order, then a space and the inherited toString.
        return "Scene{" +
                "familyId='" + familyId + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", pic=" + pic +
                ", sceneNo='" + sceneNo + '\'' +
                ", sceneSequence=" + sceneSequence +
                ", imgUrl='" + imgUrl + '\'' +
                ", sceneId=" + sceneId +
                ", roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                ", onOffFlag=" + onOffFlag +
                ", groupId=" + groupId +
                '}' + " " + super.toString();
    }
}
