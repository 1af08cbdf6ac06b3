/*
 * Keeps two enable flags for window-covering types in the shared "ViHome_SPF" file. Both start
 * enabled, and disableType can only turn one off, since nothing here sets them back to true.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class WindowCoveringPrefs {
    public static final int TYPE_HALVES = 0;
    public static final int TYPE_ROLLER = 1;
    public static final int TYPE_THIRD = 2;
    public static final int TYPE_FOURTH = 3;

    private static final String HALVES_TYPE_KEY = "halves_type";
    private static final String ROLLER_TYPE_KEY = "roller_type";

    public static void disableType(Context context, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only TYPE_HALVES has its own flag; TYPE_ROLLER, TYPE_THIRD, TYPE_FOURTH and any
            // other number all map to the roller flag.
            if (type == TYPE_HALVES) {
                editor.putBoolean(HALVES_TYPE_KEY, false);
            } else {
                editor.putBoolean(ROLLER_TYPE_KEY, false);
            }
            editor.commit();
        }
    }

    public static boolean isTypeEnabled(Context context, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            if (type == TYPE_HALVES) {
                // Reads true until disableType has been called for this type.
                return sharedPreferences.getBoolean(HALVES_TYPE_KEY, true);
            } else {
                return sharedPreferences.getBoolean(ROLLER_TYPE_KEY, true);
            }
        }
        return false;
    }
}
