/*
 * Declares device-management calls: loading device and firmware info, deleting a device, checking
 * for firmware upgrades and ending that polling.
 */
package com.zenlavex.homemate.device.danale.contract;

public interface DeviceActionListener extends BaseListener {
    void stopPolling();

    void loadDeviceInfo(String deviceId);

    void deleteDevice(String deviceId, String deviceName);

    void loadFirmwareInfo(String deviceId);

    void checkFirmwareUpgrade(String deviceId);
}
