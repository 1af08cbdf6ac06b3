package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class Room extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomName;
    private String floorId;
    private int roomType;
    private String imgUrl;
    private String roomId;
    private int sequence;
    private int equals;
    private int allEquals;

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

    public int getEquals() {
        return equals;
    }

    public void setEquals(int equals) {
        this.equals = equals;
    }

    public int getAllEquals() {
        return allEquals;
    }

    public void setAllEquals(int allEquals) {
        this.allEquals = allEquals;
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
                ", equals=" + equals +
                ", allEquals=" + allEquals +
                '}' + " " + super.toString();
    }
}
