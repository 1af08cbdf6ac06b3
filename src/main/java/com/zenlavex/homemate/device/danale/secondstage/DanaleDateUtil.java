/*
 * Each check builds a fresh day key from the phone's clock and default locale, then compares
 * strings exactly; a null date never matches.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Compares the "yyyy-MM-dd" day keys of the alarm message groups with the phone's today.
 */
public class DanaleDateUtil {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static boolean isToday(String date) {
        return date != null && date.equals(dayKey(0));
    }

    public static boolean isYesterday(String date) {
        return date != null && date.equals(dayKey(-1));
    }

    private static String dayKey(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        // Adding -1 rolls month and year back, so on 1 January the key is the previous 31
        // December.
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(calendar.getTime());
    }
}
