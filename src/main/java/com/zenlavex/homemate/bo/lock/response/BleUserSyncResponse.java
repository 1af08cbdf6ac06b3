package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleUserSyncResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String data;
    private long timestamp;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "BleUserSyncResponse{" +
                "data='" + data + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
