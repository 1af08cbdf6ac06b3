package com.zenlavex.homemate.bo.infopush;

import java.io.Serializable;

/**
 * TODO
 */
public class CommonInfoPushMsg implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "CommonInfoPushMsg{" +
                '}';
    }
}
