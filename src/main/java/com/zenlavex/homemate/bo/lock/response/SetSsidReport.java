/*
 * Adds a uid string and an int versionId to the base property report, both read only through
 * getters and printed before the base fields.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Result of setting the lock's Wi-Fi (cmd 0xa3).
 */
public class SetSsidReport extends PropertyReport {

    private String uid;
    private int versionId;

    public String getUid() {
        return uid;
    }

    public int getVersionId() {
        return versionId;
    }

    @Override
    public String toString() {
        return "SetSsidReport{" +
                "uid='" + uid + '\'' +
                ", versionId=" + versionId +
                "} " + super.toString();
    }
}
