package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * TODO
 */
public class BleConnectEvent implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "BleConnectEvent{" +
                '}';
    }
}
