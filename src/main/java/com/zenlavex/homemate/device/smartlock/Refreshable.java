package com.zenlavex.homemate.device.smartlock;

/**
 * 界面刷新接口
 */
public interface Refreshable {
    /**
     * 刷新UI
     */
    void refresh();
}
