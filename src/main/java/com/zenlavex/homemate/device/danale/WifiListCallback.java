/*
 * Implemented by the SSID consumer; WifiListPresenter calls it on the main thread.
 */
package com.zenlavex.homemate.device.danale;

import java.util.List;

/**
 * 我的附近的wifi回调.
 */

public interface WifiListCallback {
    void onWifiListLoaded(List<String> wifiSsids);//加载wifi的ssid的列表
}
