/*
 * Base payload callback; DeviceDataListener, ExtendedPayloadListener and SingleDeviceListener all
 * extend it.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.PayloadData;

public interface PayloadListener {

    void onPayload(String uid, String deviceId, int cmd, int on, int p0, int p1, int p2, int p3, int p4, int p5, PayloadData payloadData);
}
