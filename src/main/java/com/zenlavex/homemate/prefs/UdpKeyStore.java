/*
 * Stores values encrypted by PbeCipher in "ViHome_SPF", under the caller's key with a fixed suffix
 * appended so they do not collide with plain entries of the same name. getSecureValue returns ""
 * for an empty key and decrypts only non-empty stored strings.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.PbeCipher;
import com.zenlavex.homemate.util.StringUtil;

/**
 * UDP专用加密方式
 */

public class UdpKeyStore {
    private static final String udpSuffix = "ViHomePro_UDP";

    /**
     * Captured once at class initialization, so the application context must be available before
     * this class is first used.
     */
    private static Context appContext = ViHomeApplication.getAppContext();

    public static void saveSecureValue(String key, String value) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putString(suffixedKey(key),
                PbeCipher.encryptString(appContext, value));
        editor.commit();
    }

    public static String getSecureValue(String key) {
        if (StringUtil.isEmpty(key)) {
            Logger2.getCommDebugLogger().logError("familyId is null");
            return "";
        }

        SharedPreferences prefs = appContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        String secureValue = prefs.getString(suffixedKey(key), "");
        if (StringUtil.isEmpty(secureValue)) {
            return secureValue;
        }
        return PbeCipher.decryptString(appContext, secureValue);
    }

    private static String suffixedKey(String key) {
        return key + udpSuffix;
    }
}
