package com.zenlavex.homemate.bo.lock;

/**
 * Posted when the BLE link to the lock changes; state 0: not connected.
 */
public class BleConnectEvent {
    public int state;

    @Override
    public String toString() {
        return "BleConnectEvent{" +
                "state=" + state +
                '}';
    }
}
