/*
 * A plain holder for a device uid, a firmware type and a version string.
 * FirmwareUpgradeRequest.requestUpgrade takes a list of these and passes it to the request builder
 * to say which firmware to upgrade.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

public class FirmwareVersionInfo {

    private String uid;
    /**
     * 固件类型
     */
    private String type;
    private String version;

    public FirmwareVersionInfo() {
    }

    public FirmwareVersionInfo(String uid, String type, String version) {
        this.uid = uid;
        this.type = type;
        this.version = version;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Used only for readable logging of the three fields.
     */
    @Override
    public String toString() {
        return "FirmwareVersionInfo{" +
                "uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
