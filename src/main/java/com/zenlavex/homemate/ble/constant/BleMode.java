package com.zenlavex.homemate.ble.constant;

/**
 * The link a lock message came in on.
 */
public enum BleMode {
    /**
     * The phone's own connection to the lock's UART service.
     */
    UART
}
