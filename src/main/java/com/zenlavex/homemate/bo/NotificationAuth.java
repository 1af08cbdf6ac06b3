/*
 * Serializable value pairing a user id with an int authorization flag. Its equals and hashCode are
 * both built on these two fields, so instances behave consistently in hash sets and maps.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A member that a notification goes to.
 */
public class NotificationAuth implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private int isAuthorized;

    /**
     * Only the two fields decide equality. A null userId matches only another null, and the
     * instanceof test lets subclass instances compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationAuth)) {
            return false;
        }
        NotificationAuth that = (NotificationAuth) o;
        return isAuthorized == that.isAuthorized
                && (userId != null ? userId.equals(that.userId) : that.userId == null);
    }

    /**
     * Uses the same fields as equals, with 0 for a null userId, so equal objects hash alike;
     * userId null with isAuthorized 1 gives 31*0+1 = 1.
     */
    @Override
    public int hashCode() {
        return 31 * (userId != null ? userId.hashCode() : 0) + isAuthorized;
    }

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
