package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * One Wi-Fi network as the device reports it in its Wi-Fi list reply (cmd 0x50): the JSON keys
 * "ssid", "auth", "enc" and "rssi". Passed between the AP setup screens as a Serializable extra.
 */
public class EntityWifi implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ssid;
    private String auth;
    private String enc;
    private int rssi;

    public String getSsid() {
        return ssid;
    }

    public String getAuth() {
        return auth;
    }

    public String getEnc() {
        return enc;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "EntityWifi{ssid=" + ssid + ", auth=" + auth + ", enc=" + enc + ", rssi=" + rssi + "}";
    }
}
