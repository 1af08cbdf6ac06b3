// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to checking whether a camera can be added.
package com.danale.smartlink;

public interface DanaleCheckDeviceStateResult {
    void onDeviceAddedByOther(String deviceId, String account);

    void onDeviceAddedByMyself();

    void onDeviceOffline(String deviceId);

    void onDeviceCanAdd(String deviceId);

    void onDeviceIdIllegal();

    void onDeviceStatusCheckFailed(String deviceId);
}
