package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleKeyResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int privateKey;

    public int getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(int privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public String toString() {
        return "BleKeyResponse{" +
                "privateKey=" + privateKey +
                '}';
    }
}
