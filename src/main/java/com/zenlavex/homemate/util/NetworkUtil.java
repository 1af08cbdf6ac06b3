/*
 * Answers connectivity questions from the system's active network and Wi-Fi details: whether any
 * network is up, which kind it is, which mobile generation, whether the phone is on a device's
 * set-up hotspot or shares a LAN with a hub, and the Wi-Fi and broadcast addresses. Each query
 * reads the system state afresh, and nothing is kept between calls except the compiled address
 * pattern.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlavex.homemate.ap.ApConstant;
import com.zenlavex.searchgateway.cache.HubIpCache;

import java.util.regex.Pattern;

/**
 * 网络状态工具。
 * Network types: 0 none, 1 Wi-Fi, 2 mobile, 3 other (ethernet and the rest).
 * Mobile generations: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G.
 */
public class NetworkUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * A null context or a missing service gives null, so every query built on this reports no
     * network instead of failing.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == TYPE_WIFI;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Disconnected is checked first, so a network that is present but still connecting counts
        // as TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return TYPE_MOBILE;
        }
        // Any connected type other than Wi-Fi and mobile, such as ethernet, ends up here.
        return TYPE_OTHER;
    }

    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_MOBILE:
                return "mobile";
            case TYPE_OTHER:
                return "other";
            // Any value outside 1-3 is named "none".
            default:
                return "none";
        }
    }

    public static int getMobileNetworkGeneration(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi returns 1 before the subtype is read, so the 2-5 values describe only non-Wi-Fi
        // networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Every subtype not listed above, including NETWORK_TYPE_UNKNOWN, counts as 3.
            default:
                return 3;
        }
    }

    /**
     * True while the phone is joined to a device's own set-up access point.
     */
    public static boolean isDeviceApWifi(Context context) {
        // The SSID is read only when the active network is Wi-Fi.
        if (!isWifiConnected(context)) {
            return false;
        }
        String ssid = WifiUtil.getWifiSsid(context);
        // This is a substring test, so any SSID that contains the constant matches.
        return ssid != null && ssid.contains(ApConstant.HOMEMATE_AP_SSID);
    }

    /**
     * True when the hub was found on the phone's LAN (its address is cached by the LAN search).
     */
    public static boolean isLocalLan2(Context context, String uid) {
        // A null or empty cached address means the hub was not found on this LAN.
        return !TextUtils.isEmpty(HubIpCache.getHubIp(context, uid));
    }

    public static boolean isIpv4Address(String ip) {
        return ip != null && IPV4_PATTERN.matcher(ip).matches();
    }

    /**
     * Broadcast address of the Wi-Fi network; 255.255.255.255 when DHCP gives none.
     */
    public static String getBroadcastAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // An address of 0 means Wi-Fi has no assigned address, so the all-ones broadcast is used
        // instead.
        if (dhcp == null || dhcp.ipAddress == 0) {
            return "255.255.255.255";
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        return intToIp(broadcast);
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : intToIp(info.getIpAddress());
    }

    /**
     * The first octet is taken from the lowest byte, the order in which DhcpInfo and WifiInfo hold
     * their addresses.
     */
    private static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static boolean isNetworkAvailable(Context context) {
        // The same as isNetworkConnected.
        return NetworkUtil.isNetworkConnected(context);
    }
}
