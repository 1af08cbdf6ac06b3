// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera with the cloud recordings to play, from a time.
package com.danale.player.entity;

import com.danale.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.danale.sdk.platform.entity.device.Device;
import java.util.List;

public class CloudRecordDevice {
    private final Device device;
    private final List<CloudRecordPlayInfo> playInfos;
    private long timestamp;

    public CloudRecordDevice(Device device, List<CloudRecordPlayInfo> playInfos) {
        this.device = device;
        this.playInfos = playInfos;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
