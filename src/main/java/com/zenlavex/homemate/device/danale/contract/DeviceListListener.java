/*
 * Declares a single callback that receives the loaded list of platform devices.
 */
package com.zenlavex.homemate.device.danale.contract;

import com.danale.sdk.platform.entity.device.Device;

import java.util.List;

/**
 * Danale device list interaction contract
 */
public interface DeviceListListener extends BaseListener {
    void onDevicesLoaded(List<Device> devices);
}
