/*
 * Holds one device group: its id, family, name, room, owner, a group number, a type, a picture and
 * a sort position. Plain getter and setter pairs carry every value unchecked, and the inherited
 * BaseBo state rides along.
 */
package com.zenlavex.homemate.bo.group;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * A group of devices (table "deviceGroup").
 */
public class DeviceGroup extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A string id, separate from the numeric groupNo below.
     */
    private String groupId;
    private String familyId;
    private String groupName;
    private String roomId;
    private String userId;
    /**
     * An int number kept apart from groupId. This class does not check that it is unique.
     */
    private int groupNo;
    /**
     * Any int is accepted; the class defines no group types.
     */
    private int groupType;
    /**
     * Stored as a string with no format check.
     */
    private String pic;
    /**
     * A plain int. Whatever ordering it implies is up to the code that sorts by it.
     */
    private int sequence;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // Prints the nine fields, then the superclass's toString after a space.
        return "DeviceGroup{" +
                "groupId='" + groupId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                ", groupNo=" + groupNo +
                ", groupType=" + groupType +
                ", pic='" + pic + '\'' +
                ", sequence=" + sequence +
                '}' + " " + super.toString();
    }
}
