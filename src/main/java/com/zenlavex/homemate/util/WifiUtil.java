/*
 * Reports the phone's Wi-Fi connection and compares the connected access point with a device's
 * address. getConnectedSsid, isWifiConnected, isDeviceOnSameWifi and getDeviceWifiState each build
 * a new WifiAdmin per call. getWifiSsid and getWifiBssid read WifiManager directly. A device
 * counts as the connected network when the BSSID, lowercased with colons removed, equals its
 * extAddr. isDeviceOnSameWifi also requires the ApSocketClient singleton to report connected.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.ap.ApConstant;
import com.zenlavex.homemate.ap.WifiAdmin;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;

public class WifiUtil {

    //1.未连上wifi 2.连上非设备wifi 3.连上设备wifi
    public static final int STATE_DISCONNECTED = 0;
    /**
     * Ordered by how close the connection is to the device: none, another network, then the
     * device's own network.
     */
    public static final int STATE_CONNECTED_OTHER = 1;
    public static final int STATE_CONNECTED_DEVICE = 2;

    /**
     * 获取当前手机连接的 SSID
     */
    public static String getConnectedSsid() {
        // Returns the empty string, not null, when WifiAdmin reports no connection.
        String ssid = "";
        WifiAdmin wifiAdmin = new WifiAdmin(ViHomeApplication.getContext());

        // 检测WiFi是否连接
        boolean isConnect = wifiAdmin.isWifiConnected(ApConstant.HOMEMATE_AP_SSID);
        if (isConnect) {
            ssid = wifiAdmin.getSsid();
        }

        return ssid;
    }


    public static boolean isWifiConnected() {
        WifiAdmin wifiAdmin = new WifiAdmin(ViHomeApplication.getContext());
        // 检测WiFi是否连接
        if (wifiAdmin.isWifiConnected(ApConstant.HOMEMATE_AP_SSID)) {
            return true;
        }
        return false;
    }

    public static String getWifiSsid(Context context) {
        try {
            if (context != null) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String ssid = wifiInfo.getSSID();//获取名称

                        // WifiInfo.getSSID can wrap the name in double quotes, which trimQuotes
                        // removes, so "\"Home\"" becomes "Home".
                        ssid = !IdValidator.isEmpty(ssid) ? trimQuotes(ssid) : ssid;

                        return ssid;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.getCommDebugLogger().logException(ex);
        }
        return null;
    }

    public static String getWifiBssid(Context context) {
        // Returns null when the context, the WifiManager or the connection info is missing.
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String bssid = wifiInfo.getBSSID();//获取mac地址
                    Logger2.getCommLogger().logDebug(wifiInfo.getSSID() + "'s mac is " + bssid);
                    return bssid;
                }
            }

        }
        return null;
    }

    public static String trimQuotes(String str) {
        if (str == null) {
            return null;

        }
        int len = str.length();
        // Strips quotes only when both ends are quotes and the length is above 1, so a lone '"' is
        // returned unchanged; null returns null.
        if (len > 1 && str.charAt(0) == '"' && str.charAt(len - 1) == '"') {
            return str.substring(1, len - 1);
        }
        return str;
    }

    public static boolean isWepEncrypted(ScanResult result) {
        if (result != null) {
            String capabilities = result.capabilities;
            // Matches WEP only in all-upper or all-lower case within the capabilities string. A
            // null result returns false.
            if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceOnSameWifi(Context context, Device device) {
        //判断手机当前连接的wifi的mac地址是否为该设备的地址
        if (context == null || device == null) {
            Logger2.getDeviceLogger().logInfo("device=" + (device != null ? device.toString() : null));
            return false;
        }
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        // 检测WiFi是否连接
        boolean isConnect = wifiAdmin.isWifiConnected(ApConstant.HOMEMATE_AP_SSID);
        WifiInfo wifiInfo = wifiAdmin.getWifiInfo();
        if (isConnect && wifiInfo != null) {
            String macAddress = wifiInfo.getBSSID();
            if (macAddress != null) {
                // Normalises a BSSID such as "AA:BB:CC:DD:EE:FF" to "aabbccddeeff" so it can be
                // compared with extAddr.
                macAddress = macAddress.toLowerCase().replace(":", "");
                Logger2.getDeviceLogger().logInfo("macAddress=" + macAddress + "device.getExtAddr()=" + device.getExtAddr());
                if (macAddress.equals(device.getExtAddr())) {
                    // Even with a matching BSSID, the result is false unless the ApSocketClient
                    // instance exists and reports connected.
                    return ApSocketClient.getInstance() != null && ApSocketClient.getInstance().isConnected();
                }
            }
        }
        return false;
    }

    public static int getDeviceWifiState(Context context, Device device) {
        //判断用户当前wifi连接状态，1.未连上wifi 2.连上非设备wifi 3.连上设备wifi
        if (context == null || device == null) {
            Logger2.getDeviceLogger().logInfo("device=" + (device != null ? device.toString() : null));
            return STATE_DISCONNECTED;
        }

        int wifiState = STATE_DISCONNECTED;

        WifiAdmin wifiAdmin = new WifiAdmin(context);
        // 检测WiFi是否连接
        boolean isConnect = wifiAdmin.isWifiConnected(ApConstant.HOMEMATE_AP_SSID);
        WifiInfo wifiInfo = wifiAdmin.getWifiInfo();
        if (isConnect && wifiInfo != null) {
            // Any connection with info present is at least STATE_CONNECTED_OTHER, raised to
            // STATE_CONNECTED_DEVICE only on a BSSID match. Unlike isDeviceOnSameWifi, no socket
            // check is made.
            wifiState = STATE_CONNECTED_OTHER;
            String macAddress = wifiInfo.getBSSID();
            if (macAddress != null) {
                macAddress = macAddress.toLowerCase().replace(":", "");
                Logger2.getDeviceLogger().logInfo("macAddress=" + macAddress + "device.getExtAddr()=" + device.getExtAddr());
                if (macAddress.equals(device.getExtAddr())) {
                    wifiState = STATE_CONNECTED_DEVICE;
                }
            }
        }

        return wifiState;
    }
}
