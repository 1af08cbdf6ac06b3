/*
 * Pairs a family id with an int message type and the type's own id, through plain getters and
 * setters with no checks. toString prints the three values and then appends the superclass
 * toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A message type of a family (table "messageType").
 */
public class MessageType extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String familyId;
    private int type;
    /**
     * This row's own id, separate from the int type. Nothing here stops two rows from holding the
     * same type for one family.
     */
    private String typeId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        return "MessageType{" +
                "familyId='" + familyId + '\'' +
                ", type=" + type +
                ", typeId='" + typeId + '\'' +
                '}' + " " + super.toString();
    }
}
