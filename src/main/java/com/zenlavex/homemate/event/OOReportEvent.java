package com.zenlavex.homemate.event;

/**
 * Online/offline report of a device (ooStatus 1 online, 0 offline); hubOrServerReport tells a report from the hub or server from one the app derived itself.
 */
public class OOReportEvent extends BaseEvent {
    private String deviceId;
    private int ooStatus;
    private boolean hubOrServerReport;

    public OOReportEvent(String uid, String deviceId, int ooStatus, long serial, boolean hubOrServerReport) {
        super(0, serial, uid, 0);
        this.deviceId = deviceId;
        this.ooStatus = ooStatus;
        this.hubOrServerReport = hubOrServerReport;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOoStatus() {
        return ooStatus;
    }

    public boolean isHubOrServerReport() {
        return hubOrServerReport;
    }

    @Override
    public String toString() {
        return "OOReportEvent{" +
                "deviceId=" + deviceId +
                ", ooStatus=" + ooStatus +
                ", hubOrServerReport=" + hubOrServerReport +
                "} " + super.toString();
    }
}
