/*
 * Extends the base BLE reply with a single valid count, read through its getter and printed before
 * the base fields.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Reply to adding an identity (fingerprint, password, card).
 */
public class BleAddIdentifyInfoResponse extends BaseBleResponse {

    private int valid_nbr;

    public int getValid_nbr() {
        return valid_nbr;
    }

    @Override
    public String toString() {
        return "BleAddIdentifyInfoResponse{" +
                "valid_nbr=" + valid_nbr +
                "} " + super.toString();
    }
}
