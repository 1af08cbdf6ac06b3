// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the camera device kinds.
package com.danale.sdk.device.constant;

public enum DeviceType {
    IPC, DVR, DVR_NO_MIX_MULTI_CHANNEL, DVR_NO_MIX_NO_MULTI_CHANNEL, DVR_SPLIT, NVR, NVR_NO_MIX_MULTI_CHANNEL,
    NVR_NO_MIX_NO_MULTI_CHANNEL, NVR_SPLIT, RING, GARAGE_DOOR_OPENER_WITH_CAMERA
}
