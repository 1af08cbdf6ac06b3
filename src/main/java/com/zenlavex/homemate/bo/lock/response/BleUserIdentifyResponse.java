package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleUserIdentifyResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int recoverTime;
    private int failCount;

    public int getRecoverTime() {
        return recoverTime;
    }

    public void setRecoverTime(int recoverTime) {
        this.recoverTime = recoverTime;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    @Override
    public String toString() {
        return "BleUserIdentifyResponse{" +
                "recoverTime=" + recoverTime +
                ", failCount=" + failCount +
                '}';
    }
}
