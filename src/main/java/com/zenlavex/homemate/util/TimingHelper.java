/*
 * Finds the paused timing or countdown of a device that runs soonest, and turns a timing into
 * display text. Lookups load rows through TimingDao or CountdownDao by the device's uid and device
 * id and keep entries with isPause 1. They then pick the minimum by next trigger time or end time.
 * getEarliestTiming writes the winning trigger time into createTime, which getTimingDescription
 * later reads to choose between today, tomorrow and a full date. The trigger-time helpers at the
 * end repeat TimingCalculator's computations privately.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 计算各种时间
 */
public class TimingHelper extends ResourceHelper {


    /**
     * 获取1天,所走过的秒数
     */
    public static int getTimeOfDaySeconds(Timing timing) {
        // Seconds since midnight, e.g. 01:02:03 gives 3600 + 120 + 3 = 3723; a null timing gives
        // 0.
        return timing != null ? timing.getHour() * 60 * 60 + timing.getMinute() * 60 + timing.getSecond() : 0;
    }

    /**
     * 根据设备UID和设备ID查找已暂停的定时器
     * 找出执行时间最早的定时器
     */
    public static Timing getPausedTiming(Device device) {
        if (device == null) {
            return null;
        }
        List<Timing> timings = new TimingDao().findByUidAndDevice(device.getUid(),
                device.getDeviceId());
        List<Timing> pausedTimings = new ArrayList<>();
        // Only the pause flag filters timings here, whereas getPausedCountdown also drops
        // countdowns that have ended.
        for (Timing item : timings) {
            if (item.getIsPause() == 1) {
                pausedTimings.add(item);
            }
        }
        return getEarliestTiming(pausedTimings);
    }


    /**
     * 在已暂停的定时器中获取最近的一个定时器
     *
     * @param pausedTimings 已暂停的定时
     */
    public static Timing getEarliestTiming(List<Timing> pausedTimings) {
        if (CollectionUtils.isEmpty(pausedTimings)) {
            return null;
        }
        Timing earliestTiming = null;
        long order = Long.MAX_VALUE;
        // Ties keep the first timing in list order. Every item that becomes the new minimum has
        // its createTime overwritten, including ones later beaten, so createTime no longer holds
        // its stored value after this call.
        for (Timing item : pausedTimings) {
            long nextTriggerTime = getNextTriggerTime(item);
            if (nextTriggerTime < order) {
                item.setCreateTime(nextTriggerTime);// 使用createTime来存放最近一次执行时间
                earliestTiming = item;
                order = nextTriggerTime;
            }
        }
        return earliestTiming;
    }

    /**
     * 在已暂停的定时器中获取最近的一个定时器，仅当其今天执行且尚未到时间时返回
     *
     * @param pausedTimings 已暂停的定时
     */
    public static Timing getActiveTiming(List<Timing> pausedTimings) {
        Timing earliestTiming = getEarliestTiming(pausedTimings);
        if (earliestTiming != null) {
            // For a repeating timing, today must be one of its weekdays. day runs from 1 for
            // Monday to 7 for Sunday, and i = 33 - day sets the arguments (i - 1, i) passed to
            // extractBits, e.g. Monday gives (31, 32) and Sunday (25, 26). Any result other than 1
            // discards the timing.
            if (earliestTiming.getWeek() > 0) {
                int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                if (day == 0) {
                    day = 7;
                }
                int i = 32 - (day - 1);
                int i1 = ValueConverter.extractBits(i - 1, i, earliestTiming.getWeek());
                if (i1 != 1) {
                    earliestTiming = null;
                }
            }
            if (earliestTiming != null) {
                Calendar calendar = Calendar.getInstance();
                // Compares minutes of the day only; 08:30 (510) against a 09:00 timing (540)
                // returns the timing, while an equal minute already returns null.
                int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                int targetMinutes = earliestTiming.getHour() * 60 + earliestTiming.getMinute();
                if (minutes < targetMinutes) {
                    return earliestTiming;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 根据设备UID和设备ID查找最近且暂停的倒计时
     */
    public static Countdown getPausedCountdown(Device device) {
        if (device == null) {
            return null;
        }
        Countdown earliestCountdown = null;
        List<Countdown> countdowns = new CountdownDao().findByUidAndDevice(device.getUid(),
                device.getDeviceId());
        List<Countdown> pausedCountdowns = new ArrayList<>();
        for (Countdown item : countdowns) {
            long endTime = getCountdownEndTime(item);
            // Countdowns whose end has passed are dropped even if paused.
            if (item.getIsPause() == 1 && endTime > System.currentTimeMillis()) {
                pausedCountdowns.add(item);
            }
        }
        long order = Long.MAX_VALUE;
        for (int i = 0; i < pausedCountdowns.size(); i++) {
            Countdown value = pausedCountdowns.get(i);
            long endTime = getCountdownEndTime(value);
            // Strict comparison keeps the first countdown on equal end times; with nothing left,
            // the result is null.
            if (endTime < order) {
                earliestCountdown = value;
                order = endTime;
            }
        }
        return earliestCountdown;
    }

    /**
     * Same seconds-plus-minutes conversion as TimingCalculator.getCountdownEndTime.
     */
    private static long getCountdownEndTime(Countdown countdown) {
        return (countdown.getStartTime() + countdown.getTime() * 60) * 1000L;
    }

    public static String getTimingDescription(Timing timing, boolean detail) {
        StringBuilder stringBuilder = new StringBuilder();
        if (timing != null) {
            // Any command other than exactly "on" is described as the off action.
            String action = getString4(timing.getCommand().equals("on") ?
                    R.string.timing_action_on : R.string.timing_action_off);
            Calendar calendar = Calendar.getInstance();
            // createTime is read as the next trigger time, as getEarliestTiming stores it; hour
            // and minute still come from the timing fields.
            calendar.setTimeInMillis(timing.getCreateTime());
            String date;
            // Day offset 0 shows the time alone, 1 adds the tomorrow prefix, and anything else
            // shows the date as year-MM-dd before the time.
            int dayinterval = DateUtil.daysFromToday(calendar);
            if (dayinterval == 0) {
                date = TimeUtil.formatTime(appContext, timing.getHour(), timing.getMinute());
            } else if (dayinterval == 1) {
                date = getString4(R.string.timing_tomorrow) + TimeUtil.formatTime(appContext, timing.getHour(), timing.getMinute());
            } else {
                date = calendar.get(Calendar.YEAR) + "-" +
                        padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                        padTwoDigits(calendar.get(Calendar.DATE)) + " " +
                        TimeUtil.formatTime(appContext, timing.getHour(), timing.getMinute());
            }
            // Result is the date, a space, then the action; a null timing yields an empty string.
            stringBuilder.append(date);
            stringBuilder.append(" ");
            stringBuilder.append(action);
        }
        return stringBuilder.toString();
    }


    /**
     * Pads one-digit values with a leading zero, e.g. 7 gives "07" and 12 stays "12".
     */
    private static String padTwoDigits(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    /**
     * 获取定时的下一次触发时间。
     *
     * @param timing 计算的时间。
     * @return 定时的下一次触发时间。
     */
    private static long getNextTriggerTime(Timing timing) {
        // Same computation as TimingCalculator.getNextTriggerTime: it defaults to the today-based
        // time and, for a repeating timing, takes the nearest listed weekday in 1 (Monday) to 7
        // (Sunday) numbering.
        long nextTime = getTodayTime(timing);// 下一次触发时间，默认是今天的时间
        Map<Integer, Integer> weekMap = WeekRepeatUtil.toWeekMap(timing.getWeek());
        if (!weekMap.isEmpty() && weekMap.get(0) > 0) {
            // 非单次定时，计算下一次的时间
            Calendar weekRepeatCalendar = Calendar.getInstance();
            weekRepeatCalendar.set(Calendar.HOUR_OF_DAY, timing.getHour());
            weekRepeatCalendar.set(Calendar.MINUTE, timing.getMinute());
            weekRepeatCalendar.set(Calendar.SECOND, 0);
            weekRepeatCalendar.set(Calendar.MILLISECOND, 0);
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
                    // Example: today Friday (5) with Tuesday (2) listed gives 2 + 7 - 5 = 4 days
                    // ahead, added as 4 * 86400000 ms to today's run time.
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

            long order = Long.MAX_VALUE;
            // 计算每个定时触发剩 余时间，取最近的一个时间
            for (int i = 0; i < weekTimes.size(); i++) {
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
     * 获取定时在今天的触发时间。
     *
     * @param timing 计算的定时。
     * @return 定时在今天的触发时间。
     */
    private static long getTodayTime(Timing timing) {
        long currentTime = System.currentTimeMillis();
        Calendar timeCal = Calendar.getInstance();
        timeCal.set(Calendar.HOUR_OF_DAY, timing.getHour());
        timeCal.set(Calendar.MINUTE, timing.getMinute());
        timeCal.set(Calendar.SECOND, 0);
        timeCal.set(Calendar.MILLISECOND, 0);
        long timingTime = timeCal.getTimeInMillis();
        // Moves a passed time to tomorrow; a time equal to now stays today.
        if (timingTime < currentTime) {// 今天已过，加一天
            timingTime = timingTime + 24 * 60 * 60 * 1000;
        }
        return timingTime;
    }

}
