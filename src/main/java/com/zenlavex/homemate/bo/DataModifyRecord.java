/*
 * Describes one change to stored data. The changed item is named by itemUniqueId and item, and the
 * change carries value and param strings, an integer modifyType, modifiedRecord and a dataType
 * string. The user, family and device identifiers are held with it. Each field is independent and
 * set without validation, and toString lists them all followed by the superclass text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A record of a data change (table "dataModifyRecord").
 */
public class DataModifyRecord extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String itemUniqueId;
    /**
     * modifiedRecord and modifyType are ints that default to 0, so a record whose type was never
     * set reads as type 0.
     */
    private int modifiedRecord;
    private int modifyType;
    private String item;
    /**
     * value and param are free-form strings; this class neither parses them nor checks them
     * against dataType.
     */
    private String value;
    private String familyId;
    private String param;
    private String dataType;
    /**
     * userId, familyId and deviceId are separate strings, and any of them may remain null if its
     * setter is never called.
     */
    private String userId;
    private String deviceId;

    public String getItemUniqueId() {
        return itemUniqueId;
    }

    public void setItemUniqueId(String itemUniqueId) {
        this.itemUniqueId = itemUniqueId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public void setModifiedRecord(int modifiedRecord) {
        this.modifiedRecord = modifiedRecord;
    }

    public int getModifyType() {
        return modifyType;
    }

    public void setModifyType(int modifyType) {
        this.modifyType = modifyType;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "DataModifyRecord{" +
                "itemUniqueId='" + itemUniqueId + '\'' +
                ", modifiedRecord=" + modifiedRecord +
                ", modifyType=" + modifyType +
                ", item='" + item + '\'' +
                ", value='" + value + '\'' +
                ", familyId='" + familyId + '\'' +
                ", param='" + param + '\'' +
                ", dataType='" + dataType + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}' + " " + super.toString();
    }
}
