/*
 * Static helpers that read calendar fields from epoch milliseconds, format milliseconds with the
 * patterns declared here, and build milliseconds from date parts. All of them use the default time
 * zone and locale.
 */
package com.zenlavex.homemate.device.danale.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public  static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_COMPACT = "yyyyMMdd-HHmmss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_MONTH_DAY = "MM-dd";
    public static final String FORMAT_TIME_SECONDS = "HH:mm:ss";
    public static final String FORMAT_YEAR_MONTH = "yyyy-MM";
    public static final String FORMAT_TIME = "HH:mm";

    public static int getYear(long millis) {
        return getCalendarField(millis, Calendar.YEAR);
    }

    /**
     * Returns Calendar.MONTH, which is zero-based, so January is 0.
     */
    public static int getMonth(long millis) {
        return getCalendarField(millis, Calendar.MONTH);
    }

    public static int getDayOfMonth(long millis) {
        return getCalendarField(millis, Calendar.DAY_OF_MONTH);
    }

    private static int getCalendarField(long millis, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(field);
    }

    public static int getHour(long millis) {
        // Uses the 24-hour clock, from 0 to 23.
        return getCalendarField(millis, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long millis) {
        return getCalendarField(millis, Calendar.MINUTE);
    }


    public static String formatDateTime(long millis) {
        return formatMillis(millis, FORMAT_DATE_TIME);
    }

    /**
     * Creates a new SimpleDateFormat on every call.
     */
    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * month is zero-based as in Calendar.set, unlike parseDateToMillis, which takes the actual
     * month number.
     */
    public static long toMillis(int year, int month, int day, int h, int mi, int s) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, h, mi, s);
        return calendar.getTimeInMillis();
    }

    @NonNull
    private static String getStringResource(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * @param year    年
     * @param month   2016 03 24，月份使用实际值
     * @param day     与Calendar.DATE意义一致
     * @return 对应的00:00:00时间戳
     */
    public static long parseDateToMillis(int year, int month, int day) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append("-");
        // Pads single-digit months and days so the string matches the yyyy-MM-dd part of the
        // pattern. For example, month 3 and day 5 become 03 and 05.
        if (month < 10) {
            builder.append(0);
        }
        builder.append(month);
        builder.append("-");
        if (day < 10) {
            builder.append(0);
        }
        builder.append(day);
        builder.append(" 00:00:00");

        try {
            // The time is parsed in the default time zone, so the result is local midnight of that
            // day.
            return formatter.parse(builder.toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns 0 instead of throwing.
            return 0;
        }
    }

}
