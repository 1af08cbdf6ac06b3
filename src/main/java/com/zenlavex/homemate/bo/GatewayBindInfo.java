package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class GatewayBindInfo implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "GatewayBindInfo{" +
                '}';
    }
}
