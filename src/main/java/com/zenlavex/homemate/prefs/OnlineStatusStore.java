/*
 * Keeps one boolean online flag per uid in the shared "ViHome_SPF" file, under the key uid plus
 * "_online". setOnline2 and setOffline both write through saveOnlineState. isOnline reads the
 * flag, and hasOnlineState tells a recorded offline state apart from no record at all.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.IdValidator;

/**
 * 按 uid 保存的在线状态。
 */
public class OnlineStatusStore {

    public static void setOnline2(Context context, String uid) {
        saveOnlineState(context, uid, true);
    }

    public static void setOffline(Context context, String uid) {
        saveOnlineState(context, uid, false);
    }

    private static void saveOnlineState(Context context, String uid, boolean isOnline) {
        // Logged before validation, so calls with a null context or empty uid still leave a log
        // line even though nothing is written.
        Logger2.getCommDebugLogger().logDebug("setOnline()-" + uid + " isOnline:" + isOnline);
        if (context == null || IdValidator.isEmpty(uid)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getOnlineKey(uid), isOnline);
        editor.commit();
    }


    public static boolean isOnline(Context context, String uid) {
        if (context == null || IdValidator.isEmpty(uid)) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
        // Returns false both for a recorded offline state and for a uid never written;
        // hasOnlineState separates the two cases.
        return sharedPreferences.getBoolean(getOnlineKey(uid), false);
    }

    public static boolean hasOnlineState(Context context, String uid) {
        if (context == null || IdValidator.isEmpty(uid)) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
        return sharedPreferences.contains(getOnlineKey(uid));
    }

    /**
     * Example: uid "abc" gives key "abc_online".
     */
    private static String getOnlineKey(String uid) {
        return uid + "_online";
    }
}
