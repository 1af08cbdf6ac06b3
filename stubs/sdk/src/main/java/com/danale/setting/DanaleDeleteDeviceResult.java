// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to removing a camera.
package com.danale.setting;

public interface DanaleDeleteDeviceResult {
    void onDeviceDeleted(String deviceId);

    void onDeviceDeletedFail();
}
