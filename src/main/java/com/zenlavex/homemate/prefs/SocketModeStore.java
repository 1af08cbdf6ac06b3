/*
 * Stores an integer mode per gateway uid in the "ViHome_SPF" file, under a key built by the
 * inherited socketModelKey. Each access is locked on the "ViHome_SPF" literal. Mode 0 is treated
 * as local. A missing value, a null context or an empty uid reads as 1, so isLocalMode is false in
 * those cases.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.cache.SocketModelCache;

public class SocketModeStore extends SocketModelCache {


    /**
     * 设置网关的模式。
     *
     * @param context 上下文。
     * @param uid     网关Id。
     * @param mode    网关模式。
     */
    public static void setSocketMode(Context context, String uid, int mode) {
        if (context == null) {
            // Only the setter falls back to the application instance when no context is given. The
            // getter returns its default instead.
            context = ViHomeApplication.getInstance();
        }
        if (context == null || StringUtil.isEmpty(uid)) {
            return;
        }
        Logger2.getHmDebugLogger().logDebug((Object) ("Set " + uid + " socketMode to " + mode));
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor autoScene = sharedPreferences.edit();
            String key = socketModelKey(uid);
            autoScene.putInt(key, mode);
            // apply writes asynchronously, but the in-memory value changes at once.
            autoScene.apply();
        }
    }


    /**
     * 获取网关模式。
     *
     * @param context 上下文。
     * @param uid     网关Id。
     * @return
     */
    public static int getSocketMode(Context context, String uid) {
        int socketMode = 1;
        if (context == null || StringUtil.isEmpty(uid)) {
            // The default of 1 is logged together with the inputs that caused it.
            Logger2.getHmDebugLogger().logError("context:" + context + ",uid:" + uid + ",mode:1");
            return socketMode;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context
                    .MODE_PRIVATE);
            socketMode = sharedPreferences.getInt(socketModelKey(uid), 1);
        }
        return socketMode;
    }

    public static boolean isLocalMode(Context context, String uid) {
        if (context == null || StringUtil.isEmpty(uid)) {
            return false;
        }
        int socketModel = getSocketMode(context, uid);
        // Example: a stored 0 gives true, while a stored 1, an unset value, or any other value
        // gives false.
        return socketModel == 0;
    }
}
