// Stand-in for the EZVIZ (Ys7) open SDK (com.videogo, not served by Maven Central).
// One camera of a device, by device serial.
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
