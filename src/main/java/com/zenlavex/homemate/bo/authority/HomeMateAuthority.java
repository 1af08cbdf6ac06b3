/*
 * Holds one authority record for a family member on an object identified by objId. The type tells
 * what kind of object it is, isAuthorized tells whether access is granted, and the range sets its
 * extent. All values pass through plain getter and setter pairs with no checks.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * An authority of a family member on an object (device, group, scene) (table "homeMateAuthority").
 */
public class HomeMateAuthority extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String familyId;
    private String objId;
    /**
     * Tells how objId is to be read, since objId alone does not say whether it names a device,
     * group or scene.
     */
    private int authorityType;
    /**
     * Held as an int flag rather than a boolean, so the meaning of each number lies with the
     * callers.
     */
    private int isAuthorized;
    /**
     * No allowed values are enforced by the setter.
     */
    private int authorityRange;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public int getAuthorityRange() {
        return authorityRange;
    }

    public void setAuthorityRange(int authorityRange) {
        this.authorityRange = authorityRange;
    }

    @Override
    public String toString() {
        // Prints the five fields and then the superclass's toString after a space.
        return "HomeMateAuthority{" +
                "familyId='" + familyId + '\'' +
                ", objId='" + objId + '\'' +
                ", authorityType=" + authorityType +
                ", isAuthorized=" + isAuthorized +
                ", authorityRange=" + authorityRange +
                '}' + " " + super.toString();
    }
}
