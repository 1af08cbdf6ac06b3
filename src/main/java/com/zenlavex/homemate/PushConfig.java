/*
 * Holds a custom permission name built on this application's id.
 */
package com.zenlavex.homemate;

public final class PushConfig {

    public static final class Permissions {
        public static final String MIPUSH_RECEIVE = "com.smarthome.acmehome.permission.MIPUSH_RECEIVE";
    }

}
