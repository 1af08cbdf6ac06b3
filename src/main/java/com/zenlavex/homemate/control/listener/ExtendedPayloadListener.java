/*
 * Adds onExtendedPayload to the inherited onPayload, so implementers must provide both.
 */
package com.zenlavex.homemate.control.listener;

public interface ExtendedPayloadListener extends PayloadListener {

    void onExtendedPayload(String deviceId, int cmd, int on, int p0, int p1);
}
