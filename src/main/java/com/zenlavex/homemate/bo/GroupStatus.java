/*
 * Holds three device-group counters as a serializable bean that does not extend BaseBo, so
 * toString prints only these counts.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The status counts of a device group.
 */
public class GroupStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three counts are set independently; nothing here keeps them non-negative or checks their
     * total against anything.
     */
    private int onlineOnCount;
    private int onlineOffCount;
    private int offlineCount;

    public int getOnlineOnCount() {
        return onlineOnCount;
    }

    public void setOnlineOnCount(int onlineOnCount) {
        this.onlineOnCount = onlineOnCount;
    }

    public int getOnlineOffCount() {
        return onlineOffCount;
    }

    public void setOnlineOffCount(int onlineOffCount) {
        this.onlineOffCount = onlineOffCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    /**
     * Unlike the BaseBo subclasses, no super string is appended, so the output ends at the closing
     * brace.
     */
    @Override
    public String toString() {
        return "GroupStatus{" +
                "onlineOnCount=" + onlineOnCount +
                ", onlineOffCount=" + onlineOffCount +
                ", offlineCount=" + offlineCount +
                '}';
    }
}
