package com.zenlavex.homemate.util;

import android.content.Context;

import com.smarthome.gynoid.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the screens show them: clock times "HH:mm" (24 hours, what the devices and the server
 * take too), dates "yyyy-MM-dd", date and time "yyyy-MM-dd HH:mm", month keys "yyyy-MM" (as the
 * energy tables keep months), minute counts as hour and minute, delays in seconds as minutes and
 * seconds, and spans split into days, hours, minutes and seconds.
 */
public class TimeUtil {

    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_CLOCK = "HH:mm";
    private static final String PATTERN_MONTH = "yyyy-MM";

    /**
     * "HH:mm" of an hour and a minute, e.g. 7 and 5 give "07:05".
     */
    public static String formatTime(Context context, int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String formatHourMinute(Context context, int hour, int minute) {
        return formatTime(context, hour, minute);
    }

    public static String formatClock(Context context, int hour, int minute) {
        return formatTime(context, hour, minute);
    }

    public static String formatTimingTime(Context context, int hour, int minute) {
        return formatTime(context, hour, minute);
    }

    public static String getTimeText(Context context, int hour, int minute) {
        return formatTime(context, hour, minute);
    }

    /**
     * "HH:mm" of {hour, minute}.
     */
    public static String formatTime(int[] hourMinute) {
        return formatTime(null, hourMinute[0], hourMinute[1]);
    }

    /**
     * A count of minutes as {hour, minute}, e.g. 90 gives {1, 30}.
     */
    public static int[] minutesToTime(int minutes) {
        return new int[]{minutes / 60, minutes % 60};
    }

    /**
     * Date and time of a time in seconds.
     */
    public static String formatTime(int seconds) {
        return formatTime(seconds * 1000L);
    }

    /**
     * Date and time of a time in milliseconds.
     */
    public static String formatTime(long millis) {
        return format(millis, PATTERN_DATE_TIME);
    }

    /**
     * Time in milliseconds as "HH:mm", or with its date first.
     */
    public static String formatTime(long millis, boolean withDate) {
        return format(millis, withDate ? PATTERN_DATE_TIME : PATTERN_CLOCK);
    }

    public static String formatMillis(long millis) {
        return format(millis, PATTERN_DATE_TIME);
    }

    public static String formatDate(long millis) {
        return format(millis, PATTERN_DATE);
    }

    public static String formatDateWithPattern(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatMonth(long millis) {
        return format(millis, PATTERN_MONTH);
    }

    public static String getYearMonth(long millis) {
        return format(millis, PATTERN_MONTH);
    }

    public static String toMonthKey(long millis) {
        return format(millis, PATTERN_MONTH);
    }

    /**
     * The short name of a month, 1 for January.
     */
    public static String getMonthLabel(int month) {
        String[] months = new DateFormatSymbols().getShortMonths();
        if (month < 1 || month > 12) {
            return String.valueOf(month);
        }
        return months[month - 1];
    }

    /**
     * A delay in seconds as minutes and seconds, e.g. 65 gives "1" minute "5" second.
     */
    public static String formatDelay(Context context, int seconds) {
        int minutes = seconds / 60;
        int rest = seconds % 60;
        StringBuilder text = new StringBuilder();
        if (minutes > 0) {
            text.append(minutes).append(context.getString(R.string.time_minute));
        }
        if (rest > 0 || minutes == 0) {
            text.append(rest).append(context.getString(R.string.time_second));
        }
        return text.toString();
    }

    public static String getDelayTimeText(Context context, int seconds) {
        return formatDelay(context, seconds);
    }

    /**
     * A span in seconds as {hours, minutes, seconds}.
     */
    public static Long[] splitHourMinuteSecond(long seconds) {
        return new Long[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /**
     * A span in seconds as {days, hours, minutes, seconds}.
     */
    public static Long[] splitDayHourMinuteSecond(long seconds) {
        return new Long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
