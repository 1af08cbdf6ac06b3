// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): adds a camera to the account.
package com.danale.smartlink;

public interface IDanaleAddDevicePresenter {
    void addDevice(String deviceId, String name);

    void checkDevStatus(String deviceId);
}
