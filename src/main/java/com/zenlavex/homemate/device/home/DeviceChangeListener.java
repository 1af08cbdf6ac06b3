/*
 * Callback that DeviceChangeManager invokes with each non-null changed device.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;

public interface DeviceChangeListener {
    void onDeviceChanged(Device device);
}
