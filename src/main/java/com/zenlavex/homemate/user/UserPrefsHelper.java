/*
 * Stores per-user strings in the private preferences file ViHome_SPF, keyed as username_key, with
 * path values under username_key_Path, so plain strings and paths with the same key never collide.
 * Every write uses commit, which writes synchronously. Each method does nothing, or returns an
 * empty string, when the context is null.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil;

/**
 * 用户信息本地sharedperferences存储和获取
 *
 */
public class UserPrefsHelper {


    /**
     * Empty values are never written, so an existing entry keeps its old value; removeString is
     * the way to clear it. A null username gives the key prefix "null_".
     */
    public static void putString(Context context, String username, String key, String value) {
        if (context != null && !StringUtil.isEmpty(value)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(username + "_" + key, value);
            editor.commit();
        }

    }


    /**
     * Returns an empty string both when the entry is missing and when the context is null.
     */
    public static String getString5(Context context, String username, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getString(username + "_" + key, "");
        }
        return "";
    }

    public static void removeString(Context context, String username, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(username + "_" + key, "");
            editor.remove(username + "_" + key);
            editor.commit();
        }
    }

    /**
     * 以用户ID和key来设置一个路径地址
     */
    public static void putPath(Context context, String username, String key, String value) {
        // Same empty-value rule as putString. The _Path suffix keeps paths apart from a plain
        // string stored under the same key.
        if (context != null && !StringUtil.isEmpty(value)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(username + "_" + key + "_Path", value);
            editor.commit();
        }
    }

    /**
     * 以用户ID和key来获取一个路径地址
     */
    public static String getPath(Context context, String username, String key) {
        // Returns an empty string when no path is stored or the context is null.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getString(username + "_" + key + "_Path", "");
        }
        return "";
    }

    /**
     * 以用户ID和key来删除一个路径地址
     */
    public static void removePath(Context context, String username, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(username + "_" + key + "_Path", "");
            editor.remove(username + "_" + key + "_Path");
            editor.commit();
        }
    }


}
