package com.zenlavex.homemate.roomfloor.widget.picker;

/**
 * One room shown in the floor's room picker, or the "add room" entry at its end.
 */
public class FloorPickerItem {
    private String roomId;
    private String roomName;
    /**
     * True for the entry that adds a room rather than standing for one.
     */
    private boolean addItem;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isAddItem() {
        return addItem;
    }

    public void setAddItem(boolean addItem) {
        this.addItem = addItem;
    }

    @Override
    public String toString() {
        return "FloorPickerItem{roomId='" + roomId + "', roomName='" + roomName + "', addItem=" + addItem + "}";
    }
}
