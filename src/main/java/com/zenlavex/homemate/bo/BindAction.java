/*
 * Holds one pairing instruction: the Action settings handed to the parent constructor, plus the
 * user, scene and item data that tie the instruction to a scene binding. Callers build it through
 * either constructor or fill it through the setters. toString prints this class's fields first and
 * then the parent's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * @ClassName: BindAction
 * @Description: 配对指令
 */
public class BindAction extends Action implements Serializable {

    /**
     * Own copy of the user id. getUid and setUid below override the parent accessors to read and
     * write this field.
     */
    private String uid;
    private String userName;
    private String bindId;
    private int itemId;
    private String sceneBindId;
    private String sceneNo;
    /**
     * Filled from the delFlag constructor argument.
     */
    private int deleteFlag;
    private String itemName;

    public BindAction() {
    }

    /**
     * Passes the action settings to the Action constructor with null as its last argument and
     * keeps the user and scene fields here. With this constructor, itemName and bindId stay null
     * and itemId stays 0.
     */
    public BindAction(String uid, String userName, String sceneBindId, String sceneNo, String orderType, String accessory, int accessoryValue, int duration, int action, int soundDuration, int flashTimes, int delFlag) {
        super(orderType, accessory, accessoryValue, duration, action, soundDuration, null);
        this.uid = uid;
        this.userName = userName;
        this.sceneBindId = sceneBindId;
        this.sceneNo = sceneNo;
        this.deleteFlag = delFlag;
    }

    /**
     * Runs the shorter constructor first, so all of its fields are set, then adds the item name,
     * bind id and item id.
     */
    public BindAction(String uid, String userName, String sceneBindId, String sceneNo, String orderType, String accessory, int accessoryValue, int duration, int action, int soundDuration, int flashTimes, int delFlag, String itemName, String bindId, int itemId) {
        this(uid, userName, sceneBindId, sceneNo, orderType, accessory, accessoryValue, duration, action, soundDuration, flashTimes, delFlag);
        this.itemName = itemName;
        this.bindId = bindId;
        this.itemId = itemId;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSceneBindId() {
        return sceneBindId;
    }

    public void setSceneBindId(String sceneBindId) {
        this.sceneBindId = sceneBindId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        // Ends with super.toString(), so the parent's fields follow the closing brace of this
        // part.
        return "BindAction{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", bindId=" + bindId +
                ", itemId=" + itemId +
                ", sceneBindId=" + sceneBindId +
                ", sceneNo=" + sceneNo +
                ", deleteFlag=" + deleteFlag +
                ", itemName='" + itemName + '\'' +
                "} " + super.toString();
    }
}
