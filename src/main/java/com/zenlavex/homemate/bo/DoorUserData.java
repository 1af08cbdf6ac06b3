/*
 * Carries one door lock user record as a plain serializable bean whose getters and setters only
 * read and write fields, with no checks on any value; toString lists the fields and then appends
 * the BaseBo string after a space.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A door lock user (table "doorUser").
 */
public class DoorUserData extends BaseBo implements Serializable {
    /**
     * Changing this number makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String deviceId;
    private int authorizedId;
    private int type;
    /**
     * Held beside the single type with nothing keeping the two in step; setTypes keeps the
     * caller's list itself, not a copy.
     */
    private List<Integer> types;
    private String doorUserId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    public String getDoorUserId() {
        return doorUserId;
    }

    public void setDoorUserId(String doorUserId) {
        this.doorUserId = doorUserId;
    }

    @Override
    public String toString() {
        // A null types list prints as types=null, and null strings print as 'null' in quotes.
        return "DoorUserData{" +
                "name='" + name + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", authorizedId=" + authorizedId +
                ", type=" + type +
                ", types=" + types +
                ", doorUserId='" + doorUserId + '\'' +
                '}' + " " + super.toString();
    }
}
