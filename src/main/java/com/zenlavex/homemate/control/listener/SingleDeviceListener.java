/*
 * Extends PayloadListener, adding onDeviceResult with a uid and a device type.
 */
package com.zenlavex.homemate.control.listener;

public interface SingleDeviceListener extends PayloadListener {

    void onDeviceResult(String uid, int deviceType);
}
