package com.zenlavex.homemate.bo.lock.request;

import java.io.Serializable;

/**
 * User sync with a BLE lock: the users that the lock reports (BleUser) and the authorizations that
 * are uploaded from them (BleUserAuth).
 */
public class BleUserSync {

    /**
     * A user as the lock reports it.
     */
    public static class BleUser implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private int identify;

        public int getId() {
            return id;
        }

        public int getIdentify() {
            return identify;
        }

        @Override
        public String toString() {
            return "BleUser{" +
                    "id=" + id +
                    ", identify=" + identify +
                    '}';
        }
    }

    /**
     * A lock user's authorization, uploaded to the server.
     */
    public static class BleUserAuth implements Serializable {
        private static final long serialVersionUID = 1L;

        private int authorizedId;
        private int identify;

        public void setAuthorizedId(int authorizedId) {
            this.authorizedId = authorizedId;
        }

        public void setIdentify(int identify) {
            this.identify = identify;
        }

        @Override
        public String toString() {
            return "BleUserAuth{" +
                    "authorizedId=" + authorizedId +
                    ", identify=" + identify +
                    '}';
        }
    }
}
