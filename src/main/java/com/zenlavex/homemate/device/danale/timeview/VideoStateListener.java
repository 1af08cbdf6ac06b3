/*
 * Play start and stop notices that the timeline view sends.
 */
package com.zenlavex.homemate.device.danale.timeview;

/**
 * 视频状态改变监听
 */
public interface VideoStateListener {
    void onPlayStart();
    void onPlayStop();
}
