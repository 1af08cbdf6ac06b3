/*
 * Receives the filtered device list, or a failure signal, from the presenter.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.sdk.platform.entity.device.Device;

import java.util.List;

public interface DeviceListView {
    void getDanaleDeviceList(List<Device> body);
    void getDanaleDeviceListFail();
}
