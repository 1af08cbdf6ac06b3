/*
 * Holds one floor record as a serializable bean tied to a family id and a user id, with an int
 * sequence and an int default-floor value; each accessor reads or writes one field unchecked and
 * toString appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A floor of a family (table "floor").
 */
public class Floor extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String floorId;
    private String floorName;
    /**
     * No ordering is applied here; any int, including the same value on several floors, is
     * accepted.
     */
    private int sequence;
    private String userId;
    private String familyId;
    /**
     * Stored as a plain int; this class neither limits it to two values nor checks that only one
     * floor of a family has it set.
     */
    private int isDefaultFloor;

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getIsDefaultFloor() {
        return isDefaultFloor;
    }

    public void setIsDefaultFloor(int isDefaultFloor) {
        this.isDefaultFloor = isDefaultFloor;
    }

    @Override
    public String toString() {
        return "Floor{" +
                "floorId='" + floorId + '\'' +
                ", floorName='" + floorName + '\'' +
                ", sequence=" + sequence +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", isDefaultFloor=" + isDefaultFloor +
                '}' + " " + super.toString();
    }
}
