/*
 * Stores three kinds of session id. The exit session id goes through SharedPrefsCache, while the
 * per-gateway and server session ids are written directly to the "ViHome_SPF" file. The saves
 * fetch the application context themselves and stop with an error log when it is null. The reads
 * use the given context, fall back to the application context, and return null when neither exists
 * or nothing was saved. Gateway ids are keyed per uid, while the server id uses one fixed key, so
 * each save of the server id replaces the previous one.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * 会话Id存储。
 */
public class SessionIdStore {

    private static final String serverSessionIdKey = "OSessionId";
    private static final String exitSessionIdKey = "exitSessionId";

    /***
     * 保存退出的会话Id
     *
     * @param exitSessionId
     */
    public static void saveExitSessionId(String exitSessionId) {
        // Empty or null ids are ignored, so an earlier exit id is kept rather than cleared.
        if (!TextUtils.isEmpty(exitSessionId)) {
            SharedPrefsCache.putString(exitSessionIdKey, exitSessionId);
        }
    }

    /**
     * 获取退出的会话Id。
     *
     * @return
     */
    public static String getExitSessionId() {
        // Returns whatever getString2 in the base cache yields for the fixed exit key.
        return SharedPrefsCache.getString2(exitSessionIdKey);
    }

    /**
     * 保存网关会话Id。
     *
     * @param uid       网关Id
     * @param sessionId 会话Id。
     */
    public static void saveGatewaySessionId2(String uid, String sessionId) {
        Logger2.getHmDebugLogger().logDebug((Object) "saveGatewaySessionId()");
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            Logger2.getHmDebugLogger().logError("saveGatewaySessionId()-context is null.");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // uid "g1" is stored under "sessionId_g1". A null uid becomes "sessionId_null" through
        // string concatenation.
        editor.putString(gatewaySessionKey(uid), sessionId);
        // commit returns only after the value is written to disk.
        editor.commit();
    }

    /**
     * 获取网关的会话Id。
     *
     * @param context
     * @param uid     网关UId。
     */
    public static String getGatewaySessionId(Context context, String uid) {
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            Logger2.getHmDebugLogger().logError("saveServerSessionId()-context is null.");
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Returns null when no id has been saved for this uid.
        return preferences.getString(gatewaySessionKey(uid), null);
    }

    /**
     * 保存服务器给用户的SessionId。
     *
     * @param sessionId 会话Id。
     */
    public static void saveServerSessionId2(String sessionId) {
        Logger2.getHmDebugLogger().logDebug((Object) "saveServerSessionId()");
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            Logger2.getHmDebugLogger().logError("saveServerSessionId()-context is null.");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(serverSessionIdKey, sessionId);
        editor.commit();
    }

    /**
     * 获取SessionId.
     *
     * @return SessionId.
     */
    public static String getServerSessionId(Context context) {
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            Logger2.getHmDebugLogger().logError("context is null.");
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Reads the same fixed key that saveServerSessionId2 writes, and returns null when it is
        // unset.
        return preferences.getString(serverSessionIdKey, null);
    }

    private static String gatewaySessionKey(String uid) {
        return "sessionId_" + uid;
    }
}
