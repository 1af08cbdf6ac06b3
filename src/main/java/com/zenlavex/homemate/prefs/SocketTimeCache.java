/*
 * Saves and reads a timestamp per gateway uid in the private file "HomeMate_Socket_Cache". Both
 * directions lock on the "lock" literal and use the application context. The one-argument save
 * records the current time in milliseconds. Reads give -1 when the context is null, the uid is
 * empty, or nothing is stored.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 保存/查看网关socket的时间信息。
 */
public class SocketTimeCache {

    private final static String socketCachePrefsName = "HomeMate_Socket_Cache";

    private final static String lockName = "lock";


    /**
     * 以当前时间保存socket的时间信息。
     *
     * @param uid
     */
    public static void saveSocketTime(String uid) {
        // Records milliseconds, unlike the seconds used by BackgroundTimeStore.
        saveSocketTime(uid, System.currentTimeMillis());
    }

    /**
     * 保存socket的时间信息。
     *
     * @param uid
     */
    public static void saveSocketTime(String uid, long time) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            if (!StringUtil.isEmpty(uid)) {
                try {
                    // The interned "lock" literal is the monitor, so any code synchronized on the
                    // same text contends with these calls.
                    synchronized (lockName) {
                        SharedPreferences preferences = context.getSharedPreferences(socketCachePrefsName, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong(socketTimeKey(uid), time);
                        editor.commit();
                    }

                } catch (Exception e) {
                    // Failures are logged and swallowed, so the caller cannot tell that the time
                    // was not saved.
                    e.printStackTrace();
                    Logger2.getHmDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * 查询某一网关socket的时间信息。
     *
     * @param uid
     * @return
     */
    public static long getSocketTime(String uid) {
        Context context = ViHomeApplication.getAppContext();
        // -1 stands for "no time recorded" and is returned on every early exit.
        long socketTime = -1;
        if (context != null) {
            if (!StringUtil.isEmpty(uid)) {
                synchronized (lockName) {
                    SharedPreferences preferences = context.getSharedPreferences(socketCachePrefsName, Context
                            .MODE_PRIVATE);
                    socketTime = preferences.getLong(socketTimeKey(uid), -1);
                }

            }
        }
        return socketTime;
    }


    private static String socketTimeKey(String uid) {
        // Example: uid "g1" gives "SOCKET_TIME_HOST_g1".
        return "SOCKET_TIME_HOST_" + uid;
    }

}
