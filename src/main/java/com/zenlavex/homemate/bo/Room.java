/*
 * Serializable room record on top of BaseBo, holding its name, floor id, type, image URL, id and
 * display sequence. It offers two comparisons: isEquals matches by roomId alone, and isAllEquals
 * also compares every room field, so callers can tell a changed room from a different one.
 * toString appends the inherited toString.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A room on a floor (table "room").
 */
public class Room extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomName;
    private String floorId;
    private int roomType;
    private String imgUrl;
    private String roomId;
    private int sequence;

    /**
     * The same room: same roomId.
     */
    public boolean isEquals(Room room) {
        // A null argument or a null roomId on this side never matches, so two rooms that both lack
        // an id are not equal. The argument is checked for null before its getter runs.
        return room != null && roomId != null && roomId.equals(room.getRoomId());
    }

    /**
     * The same room with the same name, floor, type, image and sequence.
     */
    public boolean isAllEquals(Room room) {
        // isEquals runs first, which also guards room against null for the getters below.
        // TextUtils.equals counts two nulls as equal, so with the same roomId, both names null,
        // and sequence 1 versus 2, the result is false only because of the sequence check.
        // Inherited BaseBo fields are not compared.
        return isEquals(room)
                && TextUtils.equals(roomName, room.getRoomName())
                && TextUtils.equals(floorId, room.getFloorId())
                && roomType == room.getRoomType()
                && TextUtils.equals(imgUrl, room.getImgUrl())
                && sequence == room.getSequence();
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "Room{" +
                "roomName='" + roomName + '\'' +
                ", floorId='" + floorId + '\'' +
                ", roomType=" + roomType +
                ", imgUrl='" + imgUrl + '\'' +
                ", roomId='" + roomId + '\'' +
                ", sequence=" + sequence +
                '}' + " " + super.toString();
    }
}
