/*
 * Single callback receiving a Device together with a DeviceStatus and a PayloadData, all passed in
 * one call.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

public interface DeviceStatusListener {
    void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData);
}
