/*
 * Stores, per user account, an admin login count and a saved time in the shared "ViHome_SPF"
 * preferences file, each under the user id followed by a fixed suffix. Reading the count for a new
 * account first writes a default of 5.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil;

/**
 * 管理员登录相关SharedPreferences
 */
public class AdminLoginPrefs  {

    /***管理员登录次数*/
    private static final String KEY_ADMIN_LOGIN = "adminlogin";

    /***当前时间*/
    private static final String KEY_CURRENT_TIME = "current_time";

    /**保存管理员登录次数
     *
     * @param context
     * @param userId 用户账号
     * @param configTimes 登录次数
     */
    public static void saveAdminLoginCount(Context context, String userId, int configTimes) {
        // A null context, an empty user id or a negative count is ignored silently; zero is
        // accepted.
        if (context == null || StringUtil.isEmpty(userId) || configTimes < 0) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).edit();
        // E.g. user "u1" gives the key "u1adminlogin".
        editor.putInt(userId + KEY_ADMIN_LOGIN, configTimes);
        editor.commit();
    }

    /**
     * 获取管理员登陆次数
     *
     * @param context
     * @param userId  用户账号
     * @return 登陆次数
     */
    public static int getAdminLoginCount(Context context, String userId) {
        if (context != null && !StringUtil.isEmpty(userId)) {

            // The first read for an account writes the default of 5, so that read and every later
            // one see a stored value; 0 comes back only for a null context or an empty id.
            if (!context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).contains(userId+KEY_ADMIN_LOGIN)) {
                //登陆次数默认值设为5
                saveAdminLoginCount(context, userId, 5);
            }
            return context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).getInt(userId + KEY_ADMIN_LOGIN, 0);
        }
        return 0;
    }

    /**保存当前时间
     *
     * @param context
     * @param userId
     * @param configStartTime 存入当前时间
     */
    public static void saveCurrentTime(Context context, String userId, long configStartTime) {
        // Negative times are ignored; the caller supplies the value, and nothing here reads the
        // clock.
        if (context == null || StringUtil.isEmpty(userId) || configStartTime < 0) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).edit();
        editor.putLong(userId + KEY_CURRENT_TIME, configStartTime);
        editor.commit();
    }

    /**
     * 获取保存的时间
     *
     * @param context
     * @param userId
     * @return 保存的时间
     */
    public static long getCurrentTime(Context context, String userId) {
        if (context == null || StringUtil.isEmpty(userId)) {
            return 0;
        }
        // This is the same entry LockPrefs uses as its lock time, since both build userId +
        // "current_time" in "ViHome_SPF"; 0 when nothing is saved.
        return context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).getLong(userId + KEY_CURRENT_TIME, 0);
    }
}
