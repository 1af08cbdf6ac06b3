package com.zenlavex.homemate.util;

import java.util.Locale;

/**
 * Locale checks.
 */
public class LocaleUtil {

    /**
     * True when the default locale's language is Chinese.
     */
    public static boolean isZhLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
