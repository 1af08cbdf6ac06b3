/*
 * Holds one device entry of a group's member list, with its item type, device, display name and
 * floor-and-room label, each read through a getter.
 */
package com.zenlavex.homemate.bo.group;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

/**
 * A device item of a group member list.
 */
public class GroupMemberItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The class has no setters and no constructor arguments, so these fields are filled only by
     * means outside its own methods, such as deserialization.
     */
    private int itemType;
    private Device device;
    private String name;
    private String floorRoomName;

    public int getItemType() {
        return itemType;
    }


    public Device getDevice() {
        return device;
    }


    public String getName() {
        return name;
    }


    public String getFloorRoomName() {
        return floorRoomName;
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
