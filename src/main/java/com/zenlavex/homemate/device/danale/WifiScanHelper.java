/*
 * Looks up a network's security capabilities string from the Wi-Fi manager's latest scan results.
 */
package com.zenlavex.homemate.device.danale;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 扫描wifi的帮助类.
 */

public class WifiScanHelper {

    /**
     * 获取指定ssid的加密方式.
     */
    public static String getCapabilitiesForSsid(WifiManager wifiManager, String currentSsid) {
        if (null != wifiManager) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (null != scanResults && scanResults.size() > 0) {
                for (ScanResult scanResult : scanResults) {
                    // An exact, case-sensitive match where the first hit in scan order wins when
                    // several access points share the SSID. Null is returned when the manager is
                    // null, there are no results or nothing matches.
                    if (scanResult.SSID.equals(currentSsid)) {
                        return scanResult.capabilities;
                    }
                }
            }
        }
        return null;
    }
}
