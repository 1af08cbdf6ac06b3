/*
 * Holds two flags in SharedPrefsCache: whether the network status is on, and whether WiFi was
 * connected manually. The status is only written through setNetworkStatusOn and
 * setNetworkStatusOff, which both log a header and then call saveNetworkStatus.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * 系统的网络配置，包括Wifi和其他
 */
public class NetworkPrefs {
    private static final String NETWORK_STATUS = "networkStatus";
    public static final String MANUAL_WIFI = "manualWifi";

    /**
     * 将网络状态更新为开。
     */
    public static void setNetworkStatusOn() {
        Logger2.getCommLogger().logDebugHeader();
        saveNetworkStatus(true);
    }

    /**
     * 将网络状态更新为关。
     */
    public static void setNetworkStatusOff() {
        Logger2.getCommLogger().logDebugHeader();
        saveNetworkStatus(false);
    }

    /**
     * 网络状态是否开启。
     */
    public static boolean isNetworkStatusOn() {
        // Reads through getBoolean2, so the value for a missing key is whatever that helper
        // returns.
        return SharedPrefsCache.getBoolean2(NETWORK_STATUS);
    }

    private static void saveNetworkStatus(boolean status) {
        SharedPrefsCache.putBoolean(NETWORK_STATUS, status);
    }

    /**
     * 判断是否是手动连接WiFi
     */
    public static boolean isManualWifi() {
        return SharedPrefsCache.getBoolean2(MANUAL_WIFI);
    }

    public static void setManualWifi(boolean manual) {
        SharedPrefsCache.putBoolean(MANUAL_WIFI, manual);
    }
}
