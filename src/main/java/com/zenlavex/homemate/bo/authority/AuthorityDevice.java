package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A device or device group authority of a family member, as the server returns it.
 */
public class AuthorityDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    public String objId;
    public String deviceId;
    public String groupId;
    /**
     * 1: device, 6: device group.
     */
    public int authorityType;
    public int isAuthorized;

    public String getObjId() {
        return objId;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    @Override
    public String toString() {
        return "AuthorityDevice{" +
                "objId='" + objId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", authorityType=" + authorityType +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
