package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleOTAStartResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int lastReceSize;
    private String version;
    private int localCrc;

    public int getLastReceSize() {
        return lastReceSize;
    }

    public void setLastReceSize(int lastReceSize) {
        this.lastReceSize = lastReceSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getLocalCrc() {
        return localCrc;
    }

    public void setLocalCrc(int localCrc) {
        this.localCrc = localCrc;
    }

    @Override
    public String toString() {
        return "BleOTAStartResponse{" +
                "lastReceSize=" + lastReceSize +
                ", version='" + version + '\'' +
                ", localCrc=" + localCrc +
                '}';
    }
}
