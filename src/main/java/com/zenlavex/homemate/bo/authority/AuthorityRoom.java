/*
 * Carries one room and whether a member is authorized for it.
 */
package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A room authority of a family member.
 */
public class AuthorityRoom implements Serializable {
    private static final long serialVersionUID = 1L;

    public String roomId;
    /**
     * Public and mutable with no accessor, so any code can set any int here.
     */
    public int isAuthorized;

    @Override
    public String toString() {
        return "AuthorityRoom{" +
                "roomId='" + roomId + '\'' +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
