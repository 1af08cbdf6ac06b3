/*
 * Adds one network's sequence number, SSID, signal strength and encryption value to the base
 * property report. Each report holds a single network, with seq as its number.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * A Wi-Fi network that the lock found (cmd 0xa2).
 */
public class ScanSsidReport extends PropertyReport {

    private int seq;
    private String ssid;
    private int rssi;
    private int enc;

    public int getSeq() {
        return seq;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public int getEnc() {
        return enc;
    }

    @Override
    public String toString() {
        return "ScanSsidReport{" +
                "seq=" + seq +
                ", ssid='" + ssid + '\'' +
                ", rssi=" + rssi +
                ", enc=" + enc +
                "} " + super.toString();
    }
}
