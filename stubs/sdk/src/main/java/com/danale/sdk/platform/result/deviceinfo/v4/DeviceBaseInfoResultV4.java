// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the base info of cameras.
package com.danale.sdk.platform.result.deviceinfo.v4;

import com.danale.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import java.util.ArrayList;
import java.util.List;

public class DeviceBaseInfoResultV4 {
    private List<DeviceBaseInfo> deviceBaseInfoList = new ArrayList<>();

    public List<DeviceBaseInfo> getDeviceBaseInfoList() {
        return deviceBaseInfoList;
    }
}
