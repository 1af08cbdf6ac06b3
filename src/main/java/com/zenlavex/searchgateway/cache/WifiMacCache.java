/*
 * Keeps a Wi-Fi MAC string per gateway uid in a private preferences file and returns it later; an
 * empty uid or value is never written.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class WifiMacCache {
    private static final String PREF_NAME = "HomeMate_Gateway_WIFI_MAC";

    /**
     * The write is skipped when context is null or uid or wifiMac is empty; commit writes
     * synchronously.
     */
    public static void saveWifiMac(Context context, String uid, String wifiMac) {
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(wifiMac)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(wifiMacKey(uid), wifiMac);
        editor.commit();
    }

    public static String getWifiMac(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        // Null when nothing was saved for this uid.
        String wifiMac = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(wifiMacKey(uid), null);
        return wifiMac;
    }

    private static String wifiMacKey(String uid) {
        // For uid "ABC" the key is "gatewayCache_wifi_mac_ABC".
        return "gatewayCache" + "_" + "wifi" + "_" + "mac" + "_" + uid;
    }
}
