package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleAddIdentifyInfoResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int valid_nbr;
    private long timestamp;

    public int getValid_nbr() {
        return valid_nbr;
    }

    public void setValid_nbr(int valid_nbr) {
        this.valid_nbr = valid_nbr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "BleAddIdentifyInfoResponse{" +
                "valid_nbr=" + valid_nbr +
                ", timestamp=" + timestamp +
                '}';
    }
}
