package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * A property report of a BLE lock, parsed from its JSON payload; the subclasses add the fields of each cmd.
 */
public class PropertyReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cmd;
    private int status;
    private long timestamp;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "PropertyReport{" +
                "cmd=" + cmd +
                ", status=" + status +
                ", timestamp=" + timestamp +
                '}';
    }
}
