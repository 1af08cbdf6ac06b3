// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to adding a camera to the account.
package com.danale.smartlink;

public interface DanaleAddDeviceResult {
    void onAddDevSuccess(String deviceId);

    void onAddDevFailed(String deviceId, String message);
}
