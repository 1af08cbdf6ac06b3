// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): what a search for cameras on the local network reports.
package com.danale.search;

import com.danale.entity.DeviceInfoEntity;
import java.util.List;

public interface DanaleSearchDeviceResult {
    void onStartSearchingDevice();

    void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> devices);

    void onStopSearchingDevice();
}
