package com.zenlavex.homemate.bo.group;

import java.io.Serializable;

/**
 * TODO
 */
public class GroupMemberItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int itemType;
    private int device;
    private String name;
    private String floorRoomName;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFloorRoomName() {
        return floorRoomName;
    }

    public void setFloorRoomName(String floorRoomName) {
        this.floorRoomName = floorRoomName;
    }

    @Override
    public String toString() {
        return "GroupMemberItem{" +
                "itemType=" + itemType +
                ", device=" + device +
                ", name='" + name + '\'' +
                ", floorRoomName='" + floorRoomName + '\'' +
                '}';
    }
}
