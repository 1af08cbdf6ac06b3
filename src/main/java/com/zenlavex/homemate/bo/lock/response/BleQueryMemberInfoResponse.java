package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleQueryMemberInfoResponse implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "BleQueryMemberInfoResponse{" +
                '}';
    }
}
