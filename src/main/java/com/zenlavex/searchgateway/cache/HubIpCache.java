/*
 * Keeps the last known IP address of each hub per uid in a private preferences file and also
 * passes each saved address to GatewayCache.putValue. Invalid arguments are logged as warnings
 * instead of thrown, and both saving and reading log the uid and address.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.searchgateway.protocol.GatewayCache;
import com.zenlavex.searchgateway.util.LogUtils;

/**
 * Save or get hub's ip method.
 */

public class HubIpCache {
    private static final String PREF_NAME = "HomeMate_Gateway_Host";
    private static final String TAG = "b";

    /**
     * A null context or an empty uid or ip skips both stores, so an existing address is kept.
     */
    public static void saveHubIp(Context context, String uid, String ip) {
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(ip)) {
            LogUtils.warn(TAG, "context:" + context + ",uid:" + uid + ",ip:" + ip);
            return;
        }
        // Runs before the preferences write, and both stores receive the same address on every
        // accepted call.
        GatewayCache.putValue(context, uid, ip);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(hubIpKey(uid), ip);
        editor.commit();
        LogUtils.info(TAG, "Save " + uid + " hub ip " + ip);
    }

    public static String getHubIp(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            LogUtils.warn(TAG, "context:" + context + ",uid:" + uid);
            return null;
        }
        // Null when no address was saved for this uid.
        String ip = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(hubIpKey(uid), null);
        LogUtils.info(TAG, "Get " + uid + " hub ip " + ip);
        return ip;
    }

    private static String hubIpKey(String uid) {
        StringBuilder builder = new StringBuilder();
        // For uid "ABC" the key is "gatewayCache_ip_ABC".
        builder.append("gatewayCache_ip").append("_").append(uid);
        return builder.toString();
    }
}
