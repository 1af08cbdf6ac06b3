/*
 * Reports a picked device together with the room and name text shown.
 */
package com.zenlavex.homemate.device.bind;

public interface BindCallback {
    void onDeviceSelected(Object device,String deviceRoom,String deviceName);
}
