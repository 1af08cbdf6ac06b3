package com.zenlavex.homemate.bo.lock;

/**
 * A line of BLE information for the test screen.
 */
public class BleInfoEvent {
    public String info;

    @Override
    public String toString() {
        return "BleInfoEvent{" +
                "info='" + info + '\'' +
                '}';
    }
}
