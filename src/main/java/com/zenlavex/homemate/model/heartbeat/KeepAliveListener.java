package com.zenlavex.homemate.model.heartbeat;

/**
 * 心跳定时器每次触发时回调。
 */
public interface KeepAliveListener {

    /**
     * @param firstTrick true on the first tick after the heartbeat (re)started
     */
    void onKeepAlive(boolean firstTrick);
}
