/*
 * Computes epoch-millisecond times for schedules: the next run of a Timing, today's run time, and
 * the end of a Countdown. getNextTriggerTime starts from getTodayTriggerTime. For a repeating
 * timing it replaces that with the nearest listed weekday at the timing's hour and minute.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Timing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 计算定时、倒计时时间。
 */

public class TimingCalculator {
    private static final String TAG = "dv";

    /**
     * 获取定时的下一次触发时间。
     *
     * @param timing 计算的时间。
     * @return 定时的下一次触发时间。
     */
    public static long getNextTriggerTime(Timing timing) {
        long nextTime = getTodayTriggerTime(timing);// 下一次触发时间，默认是今天的时间
        Map<Integer, Integer> weekMap = WeekRepeatUtil.toWeekMap(timing.getWeek());
        if (!weekMap.isEmpty() && weekMap.get(0) > 0) {
            // 非单次定时，计算下一次的时间
            Calendar weekRepeatCalendar = Calendar.getInstance();
            weekRepeatCalendar.set(Calendar.HOUR_OF_DAY, timing.getHour());
            weekRepeatCalendar.set(Calendar.MINUTE, timing.getMinute());
            weekRepeatCalendar.set(Calendar.SECOND, 0);
            weekRepeatCalendar.set(Calendar.MILLISECOND, 0);
            // Converts Calendar's Sunday-first numbering to 1 for Monday through 7 for Sunday, the
            // scale the week map values are compared against.
            int weekCal = weekRepeatCalendar.get(Calendar.DAY_OF_WEEK);
            if (weekCal == Calendar.SUNDAY) {
                weekCal = 7;
            } else {
                weekCal = weekCal - 1;
            }
            long currentTime = System.currentTimeMillis();
            long weekRepeatTime = weekRepeatCalendar.getTimeInMillis();
            List<Long> weekTimes = new ArrayList<>();
            for (int i = 1; i < 8; i++) {
                Integer value = weekMap.get(i);
                if (value != null) {
                    long weekTime = 0;
                    // Days ahead for each listed weekday, e.g. today Wednesday (3) and value 1
                    // gives 1 + 7 - 3 = 5 days; the same day gives 0 if the time is still ahead,
                    // else 7.
                    if (value > weekCal) {
                        weekTime = value - weekCal;
                    } else if (value == weekCal) {
                        if (currentTime > weekRepeatTime) {
                            weekTime = value + 7 - weekCal;
                        }
                    } else {
                        weekTime = value + 7 - weekCal;
                    }
                    long count = 24 * 60 * 60 * 1000 * weekTime;
                    weekTimes.add(weekRepeatTime + count);
                }
            }

            // The smallest candidate wins; if no weekday 1 to 7 is present, the today-based
            // default stays.
            long order = Long.MAX_VALUE;
            // 计算每个定时触发剩 余时间，取最近的一个时间
            for (int i = 0, size = weekTimes.size(); i < size; i++) {
                long weekTime = weekTimes.get(i);
                if (weekTime < order) {
                    order = weekTime;
                    nextTime = weekTime;
                }
            }
        }
        return nextTime;
    }

    /**
     * 获取倒计时的结束时间。
     *
     * @param countdown 计算的时间。
     * @return 倒计时的结束时间。
     */
    public static long getCountdownEndTime(Countdown countdown) {
        // Treats startTime as seconds and time as minutes, returning milliseconds: start 1000 and
        // 5 minutes give (1000 + 300) * 1000 = 1300000.
        return (countdown.getStartTime() + countdown.getTime() * 60) * 1000L;
    }

    /**
     * 获取定时在今天的触发时间。
     *
     * @param timing 计算的定时。
     * @return 定时在今天的触发时间。
     */
    public static long getTodayTriggerTime(Timing timing) {
        long currentTime = System.currentTimeMillis();
        Calendar timeCal = Calendar.getInstance();
        timeCal.set(Calendar.HOUR_OF_DAY, timing.getHour());
        timeCal.set(Calendar.MINUTE, timing.getMinute());
        timeCal.set(Calendar.SECOND, 0);
        timeCal.set(Calendar.MILLISECOND, 0);
        long timingTime = timeCal.getTimeInMillis();
        // A time equal to now counts as today; only a strictly earlier one moves a day ahead, so
        // the result is not before the current time.
        if (timingTime < currentTime) {// 今天已过，加一天
            timingTime = timingTime + 24 * 60 * 60 * 1000;
        }
        return timingTime;
    }
}
