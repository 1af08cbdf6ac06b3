/*
 * Extends the base BLE reply with the key string, which has only a getter and is printed by
 * toString along with the base fields.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Reply that carries the lock's private key.
 */
public class BleKeyResponse extends BaseBleResponse {

    private String privateKey;

    public String getPrivateKey() {
        return privateKey;
    }

    @Override
    public String toString() {
        return "BleKeyResponse{" +
                "privateKey='" + privateKey + '\'' +
                "} " + super.toString();
    }
}
