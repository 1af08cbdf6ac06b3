package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

public interface DeviceInfoListener {
    void onDeviceInfo(Device device);

    void onCameraInfo(CameraInfo cameraInfo);
}
