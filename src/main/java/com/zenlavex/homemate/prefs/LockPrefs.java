/*
 * Stores, per user account, a permitted lock count and a lock time in "ViHome_SPF", each under the
 * user id plus a suffix. Reading the count for a new account first writes a default of 5.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 添加或删除锁相关SharedPreferences
 */
public class LockPrefs {

    /***锁的数量*/
    private static final String KEY_LOCK = "lock";


    /***当前时间*/
    private static final String KEY_CURRENT_TIME = "current_time";

    /**保存可以添加锁的数量
     *
     * @param context
     * @param userId 用户账号
     * @param configLockNum 可允许添加锁的数量
     */
    public static void saveLockCount(Context context, String userId, int configLockNum) {
        // A null context, an empty id or a negative count is ignored; 0 is a valid count.
        if (context == null || StringUtil.isEmpty(userId) || configLockNum < 0) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).edit();
        editor.putInt(userId + KEY_LOCK, configLockNum);
        editor.commit();
    }

    /**
     * 获取添加锁的数量
     *
     * @param context
     * @param userId  用户账号
     * @return 锁的台数
     */
    public static int getLockCount(Context context, String userId) {
        if (context != null && !StringUtil.isEmpty(userId)) {

            // The default 5 is written, not just returned, so the entry exists for every later
            // read.
            if (!context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).contains(userId + KEY_LOCK)) {
                //默认可添加5台锁
                saveLockCount(context, userId, 5);
            }
            return context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).getInt(userId + KEY_LOCK, 0);
        }
        return 0;
    }

    /**保存锁的时间
     *
     * @param context
     *  @param userId
     *
     * @param timeConfig 锁的时间
     */
    public static void saveLockTime(Context context, String userId,long timeConfig) {
        if (context == null || StringUtil.isEmpty(userId) || timeConfig < 0) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).edit();
        // The key is userId + "current_time", the same entry AdminLoginPrefs uses for its saved
        // time, so writing either one changes what the other reads.
        editor.putLong(userId + KEY_CURRENT_TIME, timeConfig);
        editor.commit();
    }

    /**
     * 获取锁时间
     *
     * @param context
     * @param userId
     * @return 锁的时间
     */
    public static long getLockTime(Context context, String userId) {
        if (context == null || StringUtil.isEmpty(userId)) {
            return 0;
        }
        // 0 when nothing has been saved; a null context or empty id also gives 0, before anything
        // is logged.
        long lockTime=context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).getLong(userId + KEY_CURRENT_TIME, 0);
        Logger2.getLockLogger().logDebug((Object) ("lock time="+lockTime));
        return lockTime;
    }
}
