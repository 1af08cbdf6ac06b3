/*
 * Receives a finished reconnect with its result and a boolean flag, plus interim results.
 */
package com.zenlavex.homemate.core.reconnect;

public interface ReconnectListener {
    public void onReconnectFinished(ReconnectAction reconnectAction, int result, boolean isLogin);
    public void onReconnectResult(ReconnectAction reconnectAction, int result);
}
