/*
 * Keeps one boolean "finish" flag in its own "update" preferences file, defaulting to false. The
 * SharedPreferences handle is cached in a static field on first use, so later calls ignore the
 * context they pass.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateFlagStore {
    private static final String prefsName = "update";
    private static final String keyFinish = "finish";
    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void setFinished(Context context, boolean finish) {
        prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyFinish, finish);
        editor.commit();
    }

    public static boolean isFinished(Context context) {
        prefs = getPrefs(context);
        return prefs.getBoolean(keyFinish, false);
    }
}
