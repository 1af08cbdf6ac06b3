/*
 * Callback for firmware-update device discovery: single and batched found results, removals, and
 * the start and stop of a scan.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareFileInfo;

import java.util.ArrayList;

/**
 * 智能锁固件更新回调
 */

public interface LockUpdateListener {

    void onDeviceFound(FirmwareFileInfo info);

    void onDevicesFound(ArrayList<FirmwareFileInfo> result);

    void onDeviceRemoved(FirmwareFileInfo info);

    void onScanStart();

    void onScanStop();

}
