package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.MessagePush;
import com.smarthome.gynoid.R;

/**
 * Text of a message push's reminder period ("HH:mm:ss" start and end), in the same wording as the
 * linkage time conditions.
 */
public class ReminderTimeFormatter {

    /**
     * An end before the start means the period runs into the next day, e.g. 22:00:00 to 07:00:00.
     * An unreadable time counts as 00:00.
     */
    public static String describeTimeRange(Context context, MessagePush messagePush) {
        int[] start = parseTime(messagePush.getStartTime());
        int[] end = parseTime(messagePush.getEndTime());
        String startText = TimeUtil.formatTime(context, start[0], start[1]);
        String endText = TimeUtil.formatTime(context, end[0], end[1]);
        boolean isNextDay = start[0] > end[0] || (start[0] == end[0] && start[1] > end[1]);
        if (isNextDay) {
            return String.format(context.getString(R.string.remind_time_to_next_day), startText, endText);
        }
        return String.format(context.getString(R.string.remind_time_to), startText, endText);
    }

    private static int[] parseTime(String time) {
        int[] hourMinute = new int[2];
        if (time != null) {
            String[] parts = time.split(":");
            if (parts.length > 1) {
                hourMinute[0] = ObjectParser.integerOrZero(parts[0]);
                hourMinute[1] = ObjectParser.integerOrZero(parts[1]);
            }
        }
        return hourMinute;
    }
}
