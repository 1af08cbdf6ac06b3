package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class PropertyReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private int cmd;
    private long timestamp;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "PropertyReport{" +
                "status=" + status +
                ", cmd=" + cmd +
                ", timestamp=" + timestamp +
                '}';
    }
}
