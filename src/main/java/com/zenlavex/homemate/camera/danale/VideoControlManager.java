package com.zenlavex.homemate.camera.danale;

import com.danale.control.ControlManager;
import com.danale.control.VideoDataType;
import com.danale.control.VideoPlayerModel;
import com.danale.device.VideoDevice;
import com.danale.player.SPlayer;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * ControlManager for live video: the player commands of the SDK's ControlManager, on the camera
 * that setId names (taken from the Danale device cache).
 */
public class VideoControlManager extends ControlManager {

    /**
     * @param player   the view the video is shown in
     * @param isSingle true when the player shows one camera only
     */
    public VideoControlManager(VideoDataType videoDataType, SPlayer player, boolean isSingle) {
        this.videoDataType = videoDataType;
        videoPlayModel = new VideoPlayerModel(videoDataType);
    }

    /**
     * Must run before the video is started. A camera missing from the cache leaves no current
     * video device.
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        device = DeviceCache.getInstance().getDevice(id);
        if (device == null) {
            return;
        }
        List<Device> deviceList = new ArrayList<>();
        deviceList.add(device);
        videoPlayModel.setDevices(deviceList);
        setCurrentVideoDevice((VideoDevice) videoPlayModel.getDevices().get(0));
    }
}
