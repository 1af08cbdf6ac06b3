/*
 * Holds one authority record that ties a user to a room by roomNo, with a level and a type. Plain
 * getters and setters carry the values unchecked, and the inherited BaseBo state rides along.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * An authority of a user on a room (table "authority").
 */
public class Authority extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String authorityId;
    private String userId;
    /**
     * Spelled authorityLever. Its accessors use the same spelling, and any int is accepted.
     */
    private int authorityLever;
    private int authorityType;
    /**
     * Identifies the room by a room number string, not by the roomId used elsewhere.
     */
    private String roomNo;

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAuthorityLever() {
        return authorityLever;
    }

    public void setAuthorityLever(int authorityLever) {
        this.authorityLever = authorityLever;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    @Override
    public String toString() {
        // Appends the superclass's toString after a space.
        return "Authority{" +
                "authorityId='" + authorityId + '\'' +
                ", userId='" + userId + '\'' +
                ", authorityLever=" + authorityLever +
                ", authorityType=" + authorityType +
                ", roomNo='" + roomNo + '\'' +
                '}' + " " + super.toString();
    }
}
