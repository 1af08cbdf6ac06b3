// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's cloud state.
package com.danale.sdk.platform.entity.cloud;

import com.danale.sdk.platform.constant.cloud.CloudState;

public class CloudStateInfo {
    private String deviceId;
    private CloudState cloudState = CloudState.NOT_OPEN;

    public CloudStateInfo() {
    }

    public CloudStateInfo(String deviceId, CloudState cloudState) {
        this.deviceId = deviceId;
        this.cloudState = cloudState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CloudState getCloudState() {
        return cloudState;
    }
}
