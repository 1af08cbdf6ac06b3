/*
 * Serializable record of one count per user, with its own string id, on top of BaseBo. The
 * accessors store values without checks, and toString adds the inherited toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The calls left for security alerts (table "secLeftCallCount").
 */
public class SecLeftCallCount extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String secLeftCallCountId;
    private String userId;
    /**
     * An int that starts at 0; the setter accepts any value, and nothing here keeps it from going
     * below zero or tracks decrements.
     */
    private int leftCount;

    public String getSecLeftCallCountId() {
        return secLeftCallCountId;
    }

    public void setSecLeftCallCountId(String secLeftCallCountId) {
        this.secLeftCallCountId = secLeftCallCountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    @Override
    public String toString() {
        return "SecLeftCallCount{" +
                "secLeftCallCountId='" + secLeftCallCountId + '\'' +
                ", userId='" + userId + '\'' +
                ", leftCount=" + leftCount +
                '}' + " " + super.toString();
    }
}
