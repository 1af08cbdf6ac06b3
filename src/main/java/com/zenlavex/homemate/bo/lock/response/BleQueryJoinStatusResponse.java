/*
 * Extends the base BLE reply with the lock's network status and a paried value, both ints read
 * through getters and printed before the base fields.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Reply to a network join status query.
 */
public class BleQueryJoinStatusResponse extends BaseBleResponse {

    private int nwkStatus;
    private int paried;

    public int getNwkStatus() {
        return nwkStatus;
    }

    public int getParied() {
        return paried;
    }

    @Override
    public String toString() {
        return "BleQueryJoinStatusResponse{" +
                "nwkStatus=" + nwkStatus +
                ", paried=" + paried +
                "} " + super.toString();
    }
}
