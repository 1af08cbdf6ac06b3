/*
 * Callbacks a timeline uses to ask for a seek to a timestamp or a stop.
 */
package com.zenlavex.homemate.device.danale.timeview;

/**
 * 时间线滚动监听
 */

public interface ControlListener {
    void onSeekTo(long seekTs);
    void onStop2();
}
