/*
 * Stores the IDC number and the protocol version string through the inherited SharedPrefsCache
 * helpers, and derives from the stored version whether the protocol counts as old.
 */
package com.zenlavex.homemate.prefs;

import android.text.TextUtils;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.util.IdValidator;

/**
 * 协议的一些配置，如 idc、协议版本等
 */
public class ProtocolConfig extends SharedPrefsCache{

    private static String protocolVersionKey = "HOMEMATE_PROTOCOL_VERSION";
    private static String idcKey = "HOMEMATE_IDC";

    public static void setIdc(int idc) {
        putInt(idcKey, idc);
    }

    public static int getIdc() {
        // -1 is passed as the default for when no IDC has been stored.
        return getIntWithDefault(idcKey, -1);
    }

    public static void setProtocolVersion(String protocolVersion) {
        putString(protocolVersionKey, protocolVersion);
    }

    public static String getProtocolVersion() {
        return getString2(protocolVersionKey);
    }


    /**
     * 协议版本是否小于2.4.0
     * */
    public static boolean isProtocolVersionOld() {
        String protocolVersion=getProtocolVersion();
        // A null or empty stored version always counts as old. Otherwise the result is what
        // IdValidator.isVersionNewer reports with "2.4.0" as the first argument and the stored
        // version as the second.
        return TextUtils.isEmpty(protocolVersion) || IdValidator.isVersionNewer("2.4.0",protocolVersion);
    }

}
