/*
 * Maps a gateway uid to its model string in the "HomeMate_Gateway" preferences file, under
 * "gatewayCache_model_" plus the uid. Saving and clearing use the application context and skip
 * empty input with a warning. Reading prefers the stored model and falls back to GatewayModelCache
 * when none is stored.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.cache.GatewayModelCache;

/**
 * SharedPreferences for gateway model
 */
public class GatewayCachePrefs {
    private static final String GATEWAY_CACHE_SPF_NAME = "HomeMate_Gateway";

    /**
     * 保存网关uid对于的model
     */
    public static void saveGatewayModel(String uid, String model) {
        Context context = ViHomeApplication.getAppContext();
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(model)) {
            // Either an empty uid or an empty model aborts the save, so an empty model never
            // overwrites a stored one.
            Logger2.getCommLogger().logWarn("uid is empty or uid is empty.");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(GATEWAY_CACHE_SPF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(gatewayCacheKey(uid), model);
        editor.commit();
    }

    public static void clearGatewayModel(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (StringUtil.isEmpty(uid)) {
            Logger2.getCommLogger().logWarn("uid is empty.");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(GATEWAY_CACHE_SPF_NAME, Context.MODE_PRIVATE).edit();
        // Removes only this uid's entry.
        editor.remove(gatewayCacheKey(uid));
        editor.commit();
    }

    /**
     * 获取保存网关uid对于的model，本地没有时从GatewayModelCache获取
     */
    public static String getGatewayModel(String uid) {
        Context context = ViHomeApplication.getContext();
        if (context == null || StringUtil.isEmpty(uid)) {
            Logger2.getCommLogger().logWarn("context is null or uid is empty.");
            // Returns null, not "", for a null context or an empty uid.
            return null;
        }
        String model = context.getSharedPreferences(GATEWAY_CACHE_SPF_NAME, Context.MODE_PRIVATE).getString(gatewayCacheKey(uid), null);
        if (StringUtil.isEmpty(model)) {
            // Runs when the stored value is null or empty, for example before saveGatewayModel was
            // ever called for this uid. The fallback result is returned but not saved here.
            model = GatewayModelCache.getModel(context, uid);
        }
        return model;
    }

    private static String gatewayCacheKey(String uid) {
        return "gatewayCache_model_" + uid;
    }
}
