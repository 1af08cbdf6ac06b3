package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * TODO
 */
public class AuthorityDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private int authorityType;
    private String objId;

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    @Override
    public String toString() {
        return "AuthorityDevice{" +
                "authorityType=" + authorityType +
                ", objId='" + objId + '\'' +
                '}';
    }
}
