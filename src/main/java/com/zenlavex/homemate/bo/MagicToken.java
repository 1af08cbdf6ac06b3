/*
 * Wraps a single access token string. It has a getter and toString but no setter, so nothing in
 * this class assigns the value.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An access token.
 */
public class MagicToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }


    @Override
    public String toString() {
        return "MagicToken{" +
                "access_token='" + access_token + '\'' +
                '}';
    }
}
