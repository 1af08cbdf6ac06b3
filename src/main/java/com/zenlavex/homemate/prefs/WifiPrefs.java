package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.CipherUtils;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * Wi-Fi相关的{@link SharedPreferences}。
 */
public class WifiPrefs {
    private static final String wifiPrefsName = "wifi";
    private static final String passwordKeyPrefix = "password_";

    /**
     * Runs a one-time wipe of the whole "wifi" file, guarded by the isAdaptOldData flag.
     */
    public static void migrateOldData(Context context){
        SharedPreferences preferences = context.getSharedPreferences(wifiPrefsName, Context.MODE_PRIVATE);
        String key = "isAdaptOldData";
        boolean isAdaptOldData = preferences.getBoolean(key, false);
        if(!isAdaptOldData){
            SharedPreferences.Editor editor =preferences.edit();
            // Editor applies clear() before the puts on commit, whatever the call order, so the
            // flag written next survives the wipe.
            editor.clear();
            editor.putBoolean(key, true);
            editor.commit();
        }else {
            Logger2.getWifiLogger().logInfo("isAdaptOldData is true");
        }
    }

    /**
     * Saves the password for the Wi-Fi network.
     *
     * @param context  The context.
     * @param ssid     The SSID of the Wi-Fi network.
     * @param password The password.
     */
    public static void savePassword(Context context, String ssid, String password) {
        // A null password is not rejected here; only context and ssid are checked.
        if (context == null || ssid == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(wifiPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // Encrypt both the key and the password
            editor.putString(CipherUtils.encryptString(true, passwordKeyPrefix + ssid), CipherUtils.encryptString(true, password));
            editor.commit();
        }
    }

    /**
     * Retrieves the password for the Wi-Fi network from the SharedPreferences repository.
     *
     * @param context The context.
     * @param ssid    The SSID of the Wi-Fi network.
     * @return The password.
     */
    public static String getPassword(Context context, String ssid) {
        SharedPreferences preferences = context.getSharedPreferences(wifiPrefsName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        // Decrypt the password
        String password = preferences.getString(CipherUtils.encryptString(true, passwordKeyPrefix + ssid), null);
        return CipherUtils.decryptString(password);
    }

}
