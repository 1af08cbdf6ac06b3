/*
 * Callback for a tapped list entry; MixpadDeviceAdapter passes the Device.
 */
package com.zenlavex.homemate.smartscene.adapter;

public interface DeviceSelectListener {

    void onSelect(Object object);
}
