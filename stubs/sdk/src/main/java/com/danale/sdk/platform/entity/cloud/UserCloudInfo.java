// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's cloud service: whether used and when it expires.
package com.danale.sdk.platform.entity.cloud;

import com.danale.sdk.platform.constant.cloud.UseType;

public class UserCloudInfo {
    private String deviceId;
    private UseType useType = UseType.NOT_USED;
    private long expireTime;

    public UserCloudInfo() {
    }

    public UserCloudInfo(String deviceId, UseType useType, long expireTime) {
        this.deviceId = deviceId;
        this.useType = useType;
        this.expireTime = expireTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public UseType getUseType() {
        return useType;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
