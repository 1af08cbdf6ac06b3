/*
 * Extends the base BLE reply with the size the lock last received, its version and a local CRC.
 * The CRC is a long, so an unsigned 32-bit value fits without turning negative.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Reply to starting a firmware upgrade.
 */
public class BleOTAStartResponse extends BaseBleResponse {

    private int lastReceSize;
    private String version;
    private long localCrc;

    public int getLastReceSize() {
        return lastReceSize;
    }

    public String getVersion() {
        return version;
    }

    public long getLocalCrc() {
        return localCrc;
    }

    @Override
    public String toString() {
        return "BleOTAStartResponse{" +
                "lastReceSize=" + lastReceSize +
                ", version='" + version + '\'' +
                ", localCrc=" + localCrc +
                "} " + super.toString();
    }
}
