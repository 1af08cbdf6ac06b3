/*
 * Holds one device row of a list. Its name and location label can be stored outright or, when left
 * null, worked out on read from the device, room and floor fields.
 */
package com.zenlavex.homemate.bo.item;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

/**
 * A device item of a list: the device's name, and its room (with the floor when the family has
 * several floors), as the list shows them.
 */
public class DeviceItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Device device;
    private int itemType;
    private String name;
    private String floorRoomName;
    private boolean multiFloors;
    private String roomName;
    private String floorName;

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
        // The stored name wins. If it is null and a device is set, the device's own name is used.
        // If both are null, the result is null.
        return name != null || device == null ? name : device.getDeviceName();
    }


    public String getFloorRoomName() {
        // A stored label wins, and without a room name nothing can be built, so the stored value,
        // possibly null, comes back.
        if (floorRoomName != null || roomName == null) {
            return floorRoomName;
        }
        // With several floors and a known floor, floor and room are joined by a space: floorName
        // "2F" and roomName "Study" give "2F Study". Otherwise only the room name is returned.
        return multiFloors && floorName != null ? floorName + " " + roomName : roomName;
    }


    public boolean getMultiFloors() {
        return multiFloors;
    }

    public void setMultiFloors(boolean multiFloors) {
        this.multiFloors = multiFloors;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    @Override
    public String toString() {
        return "DeviceItem{" +
                "device=" + device +
                ", itemType=" + itemType +
                ", name='" + name + '\'' +
                ", floorRoomName='" + floorRoomName + '\'' +
                ", multiFloors=" + multiFloors +
                ", roomName='" + roomName + '\'' +
                ", floorName='" + floorName + '\'' +
                '}';
    }
}
