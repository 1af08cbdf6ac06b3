package com.zenlavex.homemate.bo.lock.response;

/**
 * Reply to a member information query.
 */
public class BleQueryMemberInfoResponse extends BaseBleResponse {

    @Override
    public String toString() {
        return "BleQueryMemberInfoResponse{" +
                "} " + super.toString();
    }
}
