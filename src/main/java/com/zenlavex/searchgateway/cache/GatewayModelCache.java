/*
 * Keeps a gateway's model string per uid in a private preferences file, written with commit so a
 * following getModel reads it at once.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GatewayModelCache {
    private static final String PREF_NAME = "HomeMate_Gateway_Model";
    private static final String TAG = "c";

    /**
     * The call is ignored when context is null or uid or model is empty, so an empty model never
     * overwrites a stored one.
     */
    public static void saveModel(Context context, String uid, String model) {
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(model)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(modelKey(uid), model);
        editor.commit();

    }

    public static String getModel(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        // Returns null when nothing was saved for this uid.
        String model = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(modelKey(uid), null);
        return model;
    }

    private static String modelKey(String uid) {
        // For uid "ABC" the key is "gatewayCache_model_ABC".
        return "gatewayCache" + "_" + "model" + "_" + uid;
    }
}
