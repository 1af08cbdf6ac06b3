/*
 * Records in "ViHome_SPF" one flag saying the first permission request has happened. It reads
 * false until set, and nothing here sets it back to false.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 权限相关SharedPreferences
 */
public class PermissionPrefs {
    private static final String KEY_FIRST_PERMISSION_REQUEST = "first_permission_request";

    public static void setFirstPermissionRequested(Context context) {
        // context must not be null; it is dereferenced without a check.
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_FIRST_PERMISSION_REQUEST, true);
            editor.commit();
        }
    }

    public static boolean isFirstPermissionRequested(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(KEY_FIRST_PERMISSION_REQUEST, false);
        }
        return false;
    }
}
