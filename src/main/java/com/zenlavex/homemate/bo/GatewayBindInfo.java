package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A gateway found on the local network: its uid, model and bind state.
 */
public class GatewayBindInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String model;
    public int state;

    @Override
    public String toString() {
        return "GatewayBindInfo{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", state=" + state +
                '}';
    }
}
