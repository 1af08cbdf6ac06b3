package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * The JSON payload of a BLE lock reply; the subclasses add the fields of each cmd.
 */
public class BaseBleResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userId;
    private long timestamp;

    public int getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "BaseBleResponse{" +
                "userId=" + userId +
                ", timestamp=" + timestamp +
                '}';
    }
}
