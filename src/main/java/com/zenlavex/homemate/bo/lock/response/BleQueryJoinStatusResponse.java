package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleQueryJoinStatusResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int nwkStatus;
    private int paried;

    public int getNwkStatus() {
        return nwkStatus;
    }

    public void setNwkStatus(int nwkStatus) {
        this.nwkStatus = nwkStatus;
    }

    public int getParied() {
        return paried;
    }

    public void setParied(int paried) {
        this.paried = paried;
    }

    @Override
    public String toString() {
        return "BleQueryJoinStatusResponse{" +
                "nwkStatus=" + nwkStatus +
                ", paried=" + paried +
                '}';
    }
}
