/*
 * Declares two callback interfaces, one that receives a loaded device list and one that reports
 * main or sub device picks and select-all or clear actions.
 */
package com.zenlavex.homemate.user.family.authority.device;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

public interface DeviceSelectionCallbacks {
    interface DeviceListCallback {
        void onDevicesLoaded(List<Device> devices);
    }

    interface DeviceSelectListener {
        void onSubDeviceSelected(Device device);

        void onMainDeviceSelected(Device device);

        void onSelectAll();

        void onClearSelection();
    }
}
