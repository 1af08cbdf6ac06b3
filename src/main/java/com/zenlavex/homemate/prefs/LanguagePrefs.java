/*
 * Keeps the current and the previous language strings in the app's default SharedPreferences.
 * Every read and write swallows exceptions, and a read gives "" when nothing is stored, the
 * context is null or an error occurs.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 语言相关
 */
public class LanguagePrefs  {

    private static final int LANGUAGE_VERSION = 0;


    private static final String KEY_LANGUAGE = "language";// 当前语言
    private static final String KEY_LAST_LANGUAGE = "last_language";// 上次语言

    public static void saveLanguage(Context context, String language) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Storing null removes the key, so a later getLanguage returns "".
            editor.putString(KEY_LANGUAGE, language);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLanguage(Context context) {
        try {
            return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, "") : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveLastLanguage(Context context, String language) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Kept under its own key, apart from the current language, so callers can hold both
            // and compare them.
            editor.putString(KEY_LAST_LANGUAGE, language);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLastLanguage(Context context) {
        try {
            return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LAST_LANGUAGE, "") : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
