// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cameras a player shows, from one kind of source.
package com.danale.control;

import com.danale.device.VideoDevice;
import com.danale.sdk.platform.entity.device.Device;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerModel {
    private final VideoDataType videoDataType;
    private final List<VideoDevice> devices = new ArrayList<>();

    public VideoPlayerModel(VideoDataType videoDataType) {
        this.videoDataType = videoDataType;
    }

    public void setDevices(List<Device> deviceList) {
        devices.clear();
        for (Device device : deviceList) {
            devices.add(new VideoDevice(device));
        }
    }

    public List<VideoDevice> getDevices() {
        return devices;
    }
}
