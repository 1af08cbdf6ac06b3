// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera with the SD card recordings to play.
package com.danale.player.entity;

import com.danale.sdk.platform.entity.device.Device;
import java.util.List;

public class SdRecordDevice {
    private final Device device;
    private final List<SdRecord> records;

    public SdRecordDevice(Device device, List<SdRecord> records) {
        this.device = device;
        this.records = records;
    }
}
