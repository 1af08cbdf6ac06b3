package com.zenlavex.homemate.device.danale.timeview;

/**
 * 时间滚动监听
 */

public interface OnScrollTimeListener {
    /**
     * 实时刷新时间
     *
     * @param time 时间字符串
     */
    void onTimeChanged(String time);
}
