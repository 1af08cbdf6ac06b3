/*
 * Extends PayloadListener, so implementers handle onPayload as well as onDeviceData.
 */
package com.zenlavex.homemate.control.listener;

/**
 * @Description:设备数据监听
 */

public interface DeviceDataListener extends PayloadListener {

    void onDeviceData(String uid, int deviceType, int nodeId);
}
