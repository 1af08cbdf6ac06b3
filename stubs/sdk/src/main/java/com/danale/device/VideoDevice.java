// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera as the player shows it: the camera and its channel count.
package com.danale.device;

import com.danale.sdk.platform.entity.device.Device;

public class VideoDevice {
    private final Device device;
    private int chan_num = 1;

    public VideoDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public int getChan_num() {
        return chan_num;
    }
}
