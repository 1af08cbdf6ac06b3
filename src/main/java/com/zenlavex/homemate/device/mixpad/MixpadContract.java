/*
 * Pairs the device-list view, which shows loading and the built items, with the presenter that
 * loads devices, moves them between rooms and revokes authority.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

public interface MixpadContract {
    interface View2 {
        void showLoading(boolean show);

        void showDevices(List<DeviceItem> devices);
    }

    interface Presenter {
        void loadAuthorities();

        void addDeviceAuthority(Device device);

        void setDeviceRoom(Device device, String roomId);

        void release();
    }
}
