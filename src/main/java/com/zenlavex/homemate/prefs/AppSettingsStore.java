/*
 * Reads and writes app-wide UI flags and the shake sensitivity in the "ViHome_SPF" preferences
 * file, the same file that UserAccountStore and UdpKeyStore use. Each method opens the file from
 * the given context, and every setter commits synchronously. Boolean flags read as false and
 * sensitivity reads as 50 until they are set.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettingsStore {
    private static final String keyFirstClicked = "first_clicked";
    private static final String keyAcceptShake = "accept_shake";
    private static final String keyScreenOn = "screen_on";
    private static final String keyShakeSensitivity = "shake_sensitivity";
    private static final String keyIsRecognize = "isRecongine";
    private static final String keyVoiceTipShown = "voiceTipShown";

    /**
     * Only ever writes true. No method in this class clears the flag once it is set.
     */
    public static void markFirstClicked(Context context) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            SharedPreferences.Editor editor = prfs.edit();
            editor.putBoolean(keyFirstClicked, true);
            editor.commit();
        }
    }

    /**
     * Like markFirstClicked, this flag can only be turned on by this class.
     */
    public static void setVoiceTipShown(Context context) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            SharedPreferences.Editor editor = prfs.edit();
            editor.putBoolean(keyVoiceTipShown, true);
            editor.commit();
        }
    }

    /**
     * Returns false both when the flag was never written and when no preferences object is
     * obtained.
     */
    public static boolean isVoiceTipShown(Context context) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            return prfs.getBoolean(keyVoiceTipShown, false);
        }
        return false;
    }

    public static boolean isFirstClicked(Context context) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            return prfs.getBoolean(keyFirstClicked, false);
        }
        return false;
    }

    /**
     * Stores the caller's choice as given. isAcceptShake reads false until this has been called
     * once.
     */
    public static void setAcceptShake(Context context, boolean accept) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            SharedPreferences.Editor editor = prfs.edit();
            editor.putBoolean(keyAcceptShake, accept);
            editor.commit();
        }
    }

    public static boolean isAcceptShake(Context context) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            return prfs.getBoolean(keyAcceptShake, false);
        }
        return false;
    }

    /**
     * Commits synchronously, so a following isScreenOn call sees the new value.
     */
    public static void setScreenOn(Context context, boolean on) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            SharedPreferences.Editor editor = prfs.edit();
            editor.putBoolean(keyScreenOn, on);
            editor.commit();
        }
    }

    public static boolean isScreenOn(Context context) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            return prfs.getBoolean(keyScreenOn, false);
        }
        return false;
    }

    /**
     * The value is stored as passed, with no range check.
     */
    public static void setShakeSensitivity(Context context, int progress) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            SharedPreferences.Editor editor = prfs.edit();
            editor.putInt(keyShakeSensitivity, progress);
            editor.commit();
        }
    }

    /**
     * The default of 50 is used both when nothing is stored and when no preferences object is
     * obtained.
     */
    public static int getShakeSensitivity(Context context) {
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prfs != null) {
            return prfs.getInt(keyShakeSensitivity, 50);
        }
        return 50;
    }
}
