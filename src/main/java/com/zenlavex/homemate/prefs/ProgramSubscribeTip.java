/*
 * Saves and reads a single boolean, the "never show again" choice for the program subscription
 * tip, in its own private preferences file. It reads false until the choice is set.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 节目订阅提示的“不再提示”设置。
 */
public class ProgramSubscribeTip {
    private final static String prefsName = "program_subscribe_tip";
    private final static String neverKey = "program_subscribe_never";

    public static void setProgramSubscribeNever(Context context, boolean isNever) {
        // A null context turns the save into a no-op.
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putBoolean(neverKey, isNever);
            editor.commit();
        }
    }

    public static boolean isProgramSubscribeNever(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return false;
        }
        // Returns false when nothing has been saved.
        return preferences.getBoolean(neverKey, false);
    }
}
