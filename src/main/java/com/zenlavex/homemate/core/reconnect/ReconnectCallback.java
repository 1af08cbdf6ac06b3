/*
 * Notified with the action once a reconnect succeeds.
 */
package com.zenlavex.homemate.core.reconnect;

public interface ReconnectCallback {
    void onReconnectSuccess(ReconnectAction action);
}
