package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * TODO
 */
public class AuthorityRoom implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "AuthorityRoom{" +
                '}';
    }
}
