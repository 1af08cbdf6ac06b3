package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class ScanSsidReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private int rssi;
    private int seq;
    private String ssid;
    private int enc;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getEnc() {
        return enc;
    }

    public void setEnc(int enc) {
        this.enc = enc;
    }

    @Override
    public String toString() {
        return "ScanSsidReport{" +
                "rssi=" + rssi +
                ", seq=" + seq +
                ", ssid='" + ssid + '\'' +
                ", enc=" + enc +
                '}';
    }
}
