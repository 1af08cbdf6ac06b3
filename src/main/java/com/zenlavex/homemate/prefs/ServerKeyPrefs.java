/*
 * Stores one global server key and any number of per-session keys in the "sharedpreferences_key"
 * file. Every access synchronizes on the SERVER_KEY_NAME string, so reads and writes through this
 * class run one at a time. clearAll wipes both kinds of key together.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 服务器生成Key缓存工具。
 */
public class ServerKeyPrefs {

    private static final String PREFS_NAME = "sharedpreferences_key";
    private static final String SERVER_KEY_NAME = "zenlavexServerKey";

    /**
     * 清除所有设置。
     *
     * @param context
     */
    public static void clearAll(Context context) {
        Logger2.getCommLogger().logWarn("Clear all cache");
        if (context != null) {
            // apply persists asynchronously, unlike the commit used by the save methods; readers
            // in this process see the clear at once, but the method returns before it reaches
            // disk.
            synchronized (SERVER_KEY_NAME) {
                SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
            }
        }
    }

    /**
     * A null key is stored as a removal, so getServerKey then returns null.
     */
    public static void saveServerKey(Context context, String zenlavexServerKey) {
        Logger2.getCommLogger().logInfo((Object) "Save server secret");
        if (context == null) {
            Logger2.getCommLogger().logError("context is null");
            return;
        }
        synchronized (SERVER_KEY_NAME) {
            SharedPreferences.Editor edtiro = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
            edtiro.putString(SERVER_KEY_NAME, zenlavexServerKey);
            edtiro.commit();
        }
    }

    /**
     * null for a null context or when no key is stored.
     */
    public static String getServerKey(Context context) {
        String zenlavexServerKey = null;
        if (context == null) {
            return zenlavexServerKey;
        }
        synchronized (SERVER_KEY_NAME) {
            zenlavexServerKey = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString(SERVER_KEY_NAME, null);
        }
        return zenlavexServerKey;
    }

    /**
     * 保存服务器返回的key。
     *
     * @param context
     * @param uidOrSessionId
     * @param zenlavexServerKey
     */
    public static void saveKeyForSession(Context context, String uidOrSessionId, String zenlavexServerKey) {
        Logger2.getCommLogger().logInfo((Object) ("uidOrSessionId=" + uidOrSessionId));
        // An empty id or key is ignored silently, so an existing session key is never erased
        // through this method.
        if (context == null || StringUtil.isEmpty(uidOrSessionId) || StringUtil.isEmpty(zenlavexServerKey)) {
            return;
        }
        synchronized (SERVER_KEY_NAME) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
            editor.putString(buildSessionKey(uidOrSessionId), zenlavexServerKey);
            editor.commit();
        }
    }

    /**
     * 获取会话对应的key。
     */
    public static String getKeyForSession(Context context, String sessionId) {
        if (context == null) {
            Logger2.getCommDebugLogger().logError("error.context = null");
            return null;
        }
        if (TextUtils.isEmpty(sessionId)) {
            Logger2.getCommDebugLogger().logError("error.sessionId = null");
            return null;
        }
        String key = null;
        synchronized (SERVER_KEY_NAME) {
            // Reads the same "key_" entry saveKeyForSession wrote, so session ids and uids share
            // one key space.
            key = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString(buildSessionKey(sessionId), null);
        }
        return key;
    }

    /**
     * For example, "abc" becomes "key_abc". The prefix keeps session entries apart from the single
     * "zenlavexServerKey" entry.
     */
    private static String buildSessionKey(String uidOrSessionId) {
        return "key_" + uidOrSessionId;
    }

}
