package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class NotificationAuth implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private int isAuthorized;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    @Override
    public String toString() {
        return "NotificationAuth{" +
                "userId='" + userId + '\'' +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
