package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A scene authority of a family member, as the server returns it.
 */
public class AuthorityScene implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sceneNo;
    public int isAuthorized;

    @Override
    public String toString() {
        return "AuthorityScene{" +
                "sceneNo='" + sceneNo + '\'' +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
