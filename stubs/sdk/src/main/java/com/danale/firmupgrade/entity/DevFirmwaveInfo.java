// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's current and newest firmware.
package com.danale.firmupgrade.entity;

public class DevFirmwaveInfo {
    private String deviceId;
    private FirmwaveInfo currentFirmwaveInfo = new FirmwaveInfo();
    private FirmwaveInfo newestFirmwaveInfo = new FirmwaveInfo();

    public DevFirmwaveInfo() {
    }

    /** A camera's firmware as the Danale cloud tells it. */
    public DevFirmwaveInfo(String deviceId, String currentVersion, String newestVersion, String newestChangeLog) {
        this.deviceId = deviceId;
        currentFirmwaveInfo.romVersion = currentVersion;
        newestFirmwaveInfo.romVersion = newestVersion;
        newestFirmwaveInfo.romChangeLog = newestChangeLog;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public FirmwaveInfo getCurrentFirmwaveInfo() {
        return currentFirmwaveInfo;
    }

    public FirmwaveInfo getNewestFirmwaveInfo() {
        return newestFirmwaveInfo;
    }

    /** One firmware: its version and change log. */
    public static class FirmwaveInfo {
        private String romVersion;
        private String romChangeLog;

        public String getRomVersion() {
            return romVersion;
        }

        public String getRomChangeLog() {
            return romChangeLog;
        }
    }
}
