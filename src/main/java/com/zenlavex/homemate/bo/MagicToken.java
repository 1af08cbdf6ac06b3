package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class MagicToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public String toString() {
        return "MagicToken{" +
                "access_token='" + access_token + '\'' +
                '}';
    }
}
