package com.zenlavex.homemate.ap;

/**
 * The device's reply to the set-Wi-Fi command (cmd 0x51), JSON key "result".
 */
public class EntitySetWifiResult {
    private int result;

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "EntitySetWifiResult{result=" + result + "}";
    }
}
