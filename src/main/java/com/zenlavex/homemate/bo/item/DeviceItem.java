package com.zenlavex.homemate.bo.item;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

/**
 * TODO
 */
public class DeviceItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Device device;
    private int itemType;
    private String name;
    private String floorRoomName;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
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
        return "DeviceItem{" +
                "device=" + device +
                ", itemType=" + itemType +
                ", name='" + name + '\'' +
                ", floorRoomName='" + floorRoomName + '\'' +
                '}';
    }
}
