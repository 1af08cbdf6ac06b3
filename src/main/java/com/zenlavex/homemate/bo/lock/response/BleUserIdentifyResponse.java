/*
 * Extends the base BLE reply with a recover time and a failure count, both ints read through
 * getters and printed ahead of the base fields.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Reply to a user identification.
 */
public class BleUserIdentifyResponse extends BaseBleResponse {

    private int recoverTime;
    private int failCount;

    public int getRecoverTime() {
        return recoverTime;
    }

    public int getFailCount() {
        return failCount;
    }

    @Override
    public String toString() {
        return "BleUserIdentifyResponse{" +
                "recoverTime=" + recoverTime +
                ", failCount=" + failCount +
                "} " + super.toString();
    }
}
