/*
 * Keeps tip text and a tip version per account, plus one global guide flag, in the inherited
 * SharedPrefsCache. Account keys are the prefix with the account appended directly, e.g.
 * "HomeMateTipsVersiona1" and "HomeMateTipsa1" for account "a1".
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 保存提示信息
 */
public class TipsStore extends SharedPrefsCache{

    private static final String tipPrefix = "HomeMateTips";
    private static final String tipVersionPrefix = "HomeMateTipsVersion";
    private static final String tipGuideKey = "HomeMateTipsGuide";

    public static void setTipVersion(String account, int version) {
        putInt(tipVersionPrefix+account, version);
    }

    public static int getTipVersion(String account) {
        // Returns 0 when no version has been stored for the account.
        int version = getIntWithDefault(tipVersionPrefix+account, 0);
        return version;
    }

    public static void setTip(String account, String tip) {
        putString(tipPrefix+account, tip);
    }

    public static String getTip(String account) {
        String tip = getString2(tipPrefix+account);
        return tip;
    }

    public static void setTipGuide(boolean isGudie) {
        putBoolean(tipGuideKey, isGudie);
    }

    public static boolean isTipGuide() {
        // Reads the single global flag, which does not depend on any account.
        boolean isGuide = getBoolean2(tipGuideKey);
        return isGuide;
    }
    
    
}
