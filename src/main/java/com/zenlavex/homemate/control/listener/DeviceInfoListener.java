/*
 * Two callbacks, one receiving a Device and one a CameraInfo; implementers must provide both.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

public interface DeviceInfoListener {
    void onDeviceAdded(Device device);

    void onCameraAdded(CameraInfo cameraInfo);
}
