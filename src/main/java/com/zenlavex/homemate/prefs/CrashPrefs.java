/*
 * Keeps a crash flag and a running crash count in the shared "ViHome_SPF" file. Every read and
 * write locks on the same constant string, so the read-increment-write in incrementCrashCount
 * cannot interleave with another call of this class. A null context makes the setters do nothing
 * and the getters return false or 0.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * @Description:软件崩掉数据
 */
public class CrashPrefs {

    private static final String TAG = "l";
    private static final String CRASH_HAPPEN_KEY = "ViHomePro_CrashHappen";
    private static final String CRASH_RECORD_KEY = "ViHomePro_CrashRecord";

    /**
     * 记录崩溃
     *
     * @param happen true:有软件崩掉; false:无
     */
    public static void setCrashHappen(Context context, boolean happen) {
        Logger2.getCommDebugLogger().logDebug((Object) "saveCrash()");
        if (context == null) {
            return;
        }
        // The lock is the interned string constant, so all four methods share one monitor,
        // including those that only touch the count key.
        synchronized (CRASH_HAPPEN_KEY) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putBoolean(CRASH_HAPPEN_KEY, happen);
            editor.commit();
        }
    }

    /**
     * 是否发生过崩溃
     */
    public static boolean isCrashHappen(Context context) {
        if (context == null) {
            return false;
        }
        synchronized (CRASH_HAPPEN_KEY) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Reads false when no crash was ever recorded.
            boolean hasCrash = sharedPreferences.getBoolean(CRASH_HAPPEN_KEY, false);
            return hasCrash;
        }

    }

    /**
     * 累加崩溃次数
     */
    public static void incrementCrashCount(Context context) {
        Logger2.getCommDebugLogger().logDebug((Object) "saveCrashCount()");
        if (context == null) {
            return;
        }
        synchronized (CRASH_HAPPEN_KEY) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // A stored 2 becomes 3, and a first call with nothing stored writes 1. Reading and
            // writing inside the lock keeps two concurrent increments from both writing the same
            // number.
            int count = sharedPreferences.getInt(CRASH_RECORD_KEY, 0);
            count++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(CRASH_RECORD_KEY, count);
            editor.commit();
        }
    }

    /**
     * 获取崩溃次数
     */
    public static int getCrashCount(Context context) {
        if (context == null) {
            return 0;
        }
        synchronized (CRASH_HAPPEN_KEY) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Reads 0 when nothing has been counted yet.
            int count = sharedPreferences.getInt(CRASH_RECORD_KEY, 0);
            return count;
        }
    }
}
