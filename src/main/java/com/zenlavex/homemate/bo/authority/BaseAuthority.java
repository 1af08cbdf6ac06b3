package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * An authority to send to the server: the object (device, group), whether it is authorized and,
 * when not -1, the authority type.
 */
public class BaseAuthority implements Serializable {
    private static final long serialVersionUID = 1L;

    public String objId;
    public int isAuthorized;
    /**
     * -1: not sent.
     */
    public int AuthorityType = -1;

    @Override
    public String toString() {
        return "BaseAuthority{" +
                "objId='" + objId + '\'' +
                ", isAuthorized=" + isAuthorized +
                ", AuthorityType=" + AuthorityType +
                '}';
    }
}
