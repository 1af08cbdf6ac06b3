/*
 * Holds two fixed limits: a small one of 10 and a large one of 15.
 */
package com.zenlavex.homemate.model.device;

public class DeviceConstants {
    public static final int LIMIT_SMALL = 10;
    public static final int LIMIT_LARGE = 15;
}
