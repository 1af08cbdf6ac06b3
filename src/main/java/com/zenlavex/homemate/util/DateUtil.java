/*
 * Static date and time helpers built on SimpleDateFormat, Calendar and TimeZone, mostly in the
 * device's default zone and locale. They format epoch milliseconds or seconds into fixed patterns,
 * parse and validate date strings, and compute zone offsets. They also count the time left until a
 * clock time, or until the end of a countdown, through secondsUntil and the private
 * formatSecondsHms and formatSecondsHmsOptional helpers. The reminder checks combine stored data
 * with the current clock: isEnergySavingTime reads a push record and passes its window to
 * isInTimeRange, and isLastShownOverDay compares now with a timestamp saved in AppSettingsPrefs.
 * Every formatting call builds its own SimpleDateFormat, so no formatter instance is shared
 * between calls or threads.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 日期相关工具类
 */
public class DateUtil {

	private static final String TAG = "DateUtil";

	public static final String EMPTY_STRING = "";
	
	/**
	 * 一天的毫秒数.
	 */
	public static final long DAY_MILLIS = 86400000L;
	
	/**
	 * 一天的毫秒数(int类型).
	 */
	private static final int DAY_MILLIS_INT = 86400000;
	/**
	 * 一小时的毫秒数.
	 */
	public static final int HOUR_MILLIS = 3600000;
	/**
	 * 一分钟的毫秒数.
	 */
	public static final int MINUTE_MILLIS = 60000;
	/**
	 * 一年的毫秒数.
	 */
	public static final long YEAR_MILLIS = 31536000000L;

	/**
	 * 获取当前时间（秒）
	 */
	public static int currentTimeSeconds() {
		// Milliseconds are divided down to whole seconds and narrowed to int; the result is the
		// same as currentEpochSeconds.
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 判断字符串是否为有效日期
	 *
	 * @param date
	 * @return
	 */
	public static boolean isValidDate(String date) {
		// Inputs shorter than eight characters are rejected before charAt(4) is read, which keeps
		// that index in bounds; the compact yyyyMMdd form needs exactly eight characters to
		// round-trip.
		if (date == null || date.length() < 8) {
			return false;
		} else {
			try {
				String[] formatArray;
				// The fifth character picks the pattern family. A '-' or '/' tries the four padded
				// and unpadded month/day combinations with that separator, and any other character
				// tries only the compact yyyyMMdd form.
				char sep = date.charAt(4);
				if (sep == '-' || sep == '/') {
					formatArray = new String[4];
					String seperator = Character.toString(sep);
					formatArray[0] = "yyyy" + seperator + "MM" + seperator + "dd";
					formatArray[1] = "yyyy" + seperator + "MM" + seperator + "d";
					formatArray[2] = "yyyy" + seperator + "M" + seperator + "dd";
					formatArray[3] = "yyyy" + seperator + "M" + seperator + "d";

				} else {
					formatArray = new String[1];
					formatArray[0] = "yyyyMMdd";
				}
				for (String format : formatArray) {
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					// Non-lenient parsing throws ParseException for out-of-range fields such as
					// month 13 or day 32, instead of rolling them into a later month.
					sdf.setLenient(false);
					// Formatting the parsed date back and comparing it with the input makes
					// padding significant. An input with a one-digit month and a two-digit day
					// only matches yyyy-M-dd, because yyyy-MM-dd would format it back with a
					// leading zero.
					if (date.equals(sdf.format(sdf.parse(date)))) {
						return true;
					}
				}

			} catch (ParseException e) {
				return false;
			}
		}
		return false;
	}


	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 格式的时间，失败时返回0
	 *
	 * @param dateStr
	 * @return
	 */
	public static long parseDateTime(String dateStr) {
		// The value stays 0 when dateStr is null or does not match yyyy-MM-dd HH:mm:ss, because
		// every exception is swallowed; callers cannot tell that result apart from the epoch
		// itself.
		long date = 0;
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = s.parse(dateStr).getTime();
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Get a date time string
	 *
	 * @param ms The time of ms
	 */
	public static String formatDateTime(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
	}

	/**
	 * Get date string: 月-日 时：分
	 *
	 * @param ms
	 * @return
	 */
	public static String formatMonthDayTime(long ms) {
		return new SimpleDateFormat("MM-dd HH:mm").format(ms);
	}

	/**
	 * Get date string: 时：分
	 *
	 * @param ms
	 * @return
	 */
	public static String formatHourMinute(long ms) {
		return new SimpleDateFormat("HH:mm").format(ms);
	}

	/**
	 * Get time which includes　时：分：秒：毫秒
	 *
	 * @param ms
	 * @return
	 */
	public static String formatTimeWithMillis(long ms) {
		// The pattern uses hh, the 12-hour clock, with no AM/PM marker, so 13:05:07.250 and
		// 01:05:07.250 both print as 01:05:07:250.
		return new SimpleDateFormat("hh:mm:ss:SSS").format(ms);
	}

	/**
	 * @param time 毫秒
	 * @return
	 */
	public static String formatDateSmart(long time) {
		String timeStr = "";
		// Zero or negative times yield the empty string.
		if (time > 0) {
			boolean isSameDate = DateUtil.isSameDayMillis(System.currentTimeMillis(), time);
			if (isSameDate) {
				timeStr = DateUtil.formatHourMinute(time);
			} else {
				// Times on other days are shown as yyyy-MM-dd HH:mm. When that text contains the
				// current year, the year and its dash are removed, leaving MM-dd HH:mm; other
				// years stay in full.
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				timeStr = DateUtil.formatDateMinute(time);
				if (timeStr.contains(year + "")) {
					timeStr = timeStr.replace(year + "-", "");
				}
			}
		}
		return timeStr;
	}

	/**
	 * 判断两种时间是否是同一天
	 *
	 * @param timeInNew
	 * @param time1
	 */
	public static boolean isSameDayMillis(long timeInNew, long time1) {
		Date date = new Date(timeInNew);
		Date date2 = new Date(time1);
		return isSameDate(date, date2);
	}

	/**
	 * 判断两个时间是否是同一天
	 *
	 * @param date
	 * @param date2
	 */
	public static boolean isSameDate(Date date, Date date2) {
		// Both calendars use the default time zone, so two instants count as the same day only by
		// their local year, month and day of month.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		boolean isSameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

		return isSameYear && isSameMonth && isSameDay;
	}


	/**
	 * gain such as "2013-05-04 06:00"
	 *
	 * @param timeMill
	 * @return
	 */
	public static String formatDateMinute(long timeMill) {
		Logger2.getCommDebugLogger().logDebug("millisecondToDateString()-ms[" + (timeMill) + "]");
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeMill);
	}

	public static String formatDateMinuteFromSeconds(long time) {
		// The seconds value is a long, so multiplying by 1000 does not overflow for large epoch
		// seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time * 1000);
	}

	public static String formatDateFromSeconds(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(time * 1000);
	}

	/**
	 * Get a date string by pattern
	 *
	 * @param time
	 * @param pattern
	 */
	public static String formatDateWithPattern(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(time);
	}

	/**
	 * Get today date string
	 *
	 * @return
	 */
	public static String currentTimestampUnderscore() {
		return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
				.format(new Date());
	}

	public static String currentDateTimeSlash() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date());
	}

	/**
	 * Get the current month date string
	 *
	 * @return
	 */
	public static String currentMonthDayTimeCompact() {
		return new SimpleDateFormat("MMddHHmmss").format(new Date());
	}

	public static int getTimeZoneOffsetHours() {
		// The result starts at 8, and 8 is also what is returned when the short zone name contains
		// neither '+' nor '-'.
		int tzInteger = 8;
		String gmtString = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT);
		int index = gmtString.indexOf("+");
		int i = 1;
		if (index == -1) {
			index = gmtString.indexOf("-");
			i = -1;
		}
		if (index != -1) {
			// The two characters after the sign are read as hours, so a short name of GMT+05:30
			// gives 5 and GMT-03:00 gives -3.
			tzInteger = Integer.valueOf(gmtString.substring(index + 1, index + 3)).intValue() * i;
		} else {
			tzInteger = 8;
		}
		// Masking with 0xff keeps only the low byte: positive offsets are unchanged, while -3
		// becomes 253.
		return tzInteger & 0xff;
	}

	public static String getGmtOffsetString(String timezoneString) {
		TimeZone timeZone = TimeZone.getTimeZone(timezoneString);
		Calendar cal = GregorianCalendar.getInstance(timeZone);
		// The offset is taken at the current instant, so it includes daylight saving whenever the
		// zone is in it.
		int offsetInMillis = timeZone.getOffset(cal.getTimeInMillis());

		// Hours and minutes are formatted from absolute values and the sign is added separately.
		// For example, 19800000 ms gives GMT+05:30, and -12600000 ms splits into -3 and -30,
		// printed as GMT-03:30.
		String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
		offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

		return offset;
	}

	public static Map<String, Integer> getTimeZoneInfo(String timezoneString) {
		Map<String, Integer> timeZoneInfoMap = new HashMap<String, Integer>();
		Integer tzInteger = 8;
		Integer tzdecimal = 0;
		Integer daylight = 0;
		String gmtString = getGmtOffsetString(timezoneString);

		gmtString = gmtString.trim();
		boolean isDaylight = TimeZone.getTimeZone(timezoneString).inDaylightTime(new Date());// 返回是否处于夏令时时间

		if (isDaylight) {
			daylight = 1;
		} else {
			daylight = 0;
		}
		// getGmtOffsetString always returns GMT followed by a sign, so index lands on that sign
		// and the two digits after it are the whole hours.
		int index = gmtString.indexOf("+");
		int i = 1;
		if (index == -1) {
			index = gmtString.indexOf("-");
			i = -1;
		}
		if (index != -1) {
			//gmt+04:30
			tzInteger = Integer.parseInt(gmtString.substring(index + 1, index + 3).trim()) * i;
		} else {
			tzInteger = 8;
		}

		// The next two characters are the colon and the first minute digit. Non-digits are
		// stripped, so GMT+05:30 yields 3 here and GMT+05:00 yields 0.
		tzdecimal = Integer.valueOf(gmtString.substring(index + 3, index + 5).replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim());

		// Any non-zero minute part is reported as 5, so zones ending in :30 and zones ending in
		// :45 both produce tzdecimal 5.
		if (tzdecimal != 0) {
			tzdecimal = 5;
		} else {
			tzdecimal = 0;
		}

		// For GMT+05:30 outside daylight time, the map holds tzInteger 5, tzdecimal 5 and daylight
		// 0.
		timeZoneInfoMap.put("tzInteger", tzInteger);

		timeZoneInfoMap.put("tzdecimal", tzdecimal);

		timeZoneInfoMap.put("daylight", daylight);

		return timeZoneInfoMap;
	}

	/**
	 * 获取当前手机所在时区的ID
	 *
	 * @return
	 */
	public static String getTimeZoneId() {
		return Calendar.getInstance().getTimeZone().getID();
	}

	/**
	 * Get today time string
	 *
	 * @return
	 */
	public static String currentTimeHms() {
		return new SimpleDateFormat("HH:mm:ss")
				.format(new Date());
	}


	public static String formatClockTime(int hour, int min) {
		// The pattern hh:mm a prints a 12-hour clock with the locale's AM/PM marker; for example,
		// hour 13 and minute 5 gives 01:05 PM in an English locale.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		Date date = new Date();
		// Only the hour and minute of the current moment are replaced, so the date and seconds
		// remain as they are; out-of-range values roll over through Date's lenient setters.
		date.setHours(hour);
		date.setMinutes(min);
		return sdf.format(date);
	}

	/**
	 * Get the special date format string
	 *
	 * @param date
	 * @return
	 */
	public static String formatDateOnly(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyPattern("yyyy-MM-dd"); // 设置显示格式
		return formatter.format(date);
	}


	/**
	 * 返回传入的时间和当前的时间差几天
	 *
	 * @param calendar
	 * @return
	 */
	public static int daysFromToday(Calendar calendar) {
		Calendar currentDate = Calendar.getInstance();
		// 如果是一个时间 时分秒需要清零
		currentDate.set(Calendar.HOUR_OF_DAY, 0);
		currentDate.set(Calendar.HOUR, 0);
		currentDate.set(Calendar.MINUTE, 0);
		currentDate.set(Calendar.SECOND, 0);
		currentDate.set(Calendar.MILLISECOND, 0);
		currentDate.set(Calendar.AM_PM, 0);
		// The passed calendar is changed in place, so the caller's time-of-day fields are zeroed
		// once this method returns.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.AM_PM, 0);
		long todayInMillis = currentDate.getTimeInMillis();
		long calendarInMillis = calendar.getTimeInMillis();
		// Rounding absorbs days that are 23 or 25 hours long around daylight-saving changes: a
		// 23-hour gap is 0.958 days and rounds to 1. Dates in the past give negative counts.
		return (int) Math.round((calendarInMillis - todayInMillis) / (double) (DAY_MILLIS));
	}

	public static int currentEpochSeconds() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static int getTimeOffsetSeconds() {
		int timeOffset;
		Calendar createdTimeCalendar = Calendar.getInstance();
		// The zone and daylight offsets are summed; for example, UTC+8 without daylight time gives
		// 28800000 ms, which is returned as 28800 seconds.
		timeOffset = createdTimeCalendar.get(Calendar.ZONE_OFFSET) + createdTimeCalendar.get(Calendar.DST_OFFSET);
		Logger2.getCommLogger().logDebug("timeOffset = " + timeOffset);
		return timeOffset / 1000;
	}

	public static int getDstOffsetSeconds() {
		int dstOffset = Calendar.getInstance().get(Calendar.DST_OFFSET);
		Logger2.getCommDebugLogger().logDebug("getDstOffset() - dstOffset:" + dstOffset);
		return dstOffset / 1000;
	}

	public static int getZoneOffsetSeconds() {

		int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
		Logger2.getCommDebugLogger().logDebug("getTimeOffset() - zoneOffset = " + zoneOffset);
		return zoneOffset / 1000;
	}

	/**
	 * 获取当前距离指定时刻还有多少秒
	 *
	 * @return 秒
	 */
	public static int secondsUntil(int hour, int minute) {
		int currentEpochSecond = currentEpochSeconds();
		Calendar designatedCalendar = Calendar.getInstance();
		designatedCalendar.set(Calendar.HOUR_OF_DAY, hour);
		designatedCalendar.set(Calendar.MINUTE, minute);
		designatedCalendar.set(Calendar.SECOND, 0);
		designatedCalendar.set(Calendar.MILLISECOND, 0);
		// The target is today at the given hour and minute, with no roll to the next day, so a
		// time that has already passed, or is exactly now, returns 0.
		int designatedEpochSecond = (int) (designatedCalendar.getTimeInMillis() / 1000);
		if (currentEpochSecond < designatedEpochSecond) {
			return designatedEpochSecond - currentEpochSecond;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the whole hours contained in seconds, truncated toward zero: 5400 gives 1 and 3599
	 * gives 0.
	 */
	private static int hoursOfSeconds(int seconds) {
		int hours = seconds / (60 * 60);
		int remain = seconds - hours * 60 * 60;
		int minutes = remain / 60;
		int remainSecond = remain - minutes * 60;
		if (remainSecond >= 60) {
			minutes += remainSecond % 60 / 60;
		}
		if (minutes >= 60) {
			hours += minutes % 60 / 60;
		}
		return hours;
	}

	public static int hoursUntil(int hour, int minute) {
		return hoursOfSeconds(secondsUntil(hour, minute));
	}

	/**
	 * For example, 150 minutes is 9000 seconds, which gives 2 hours here, while
	 * minuteOfHourFromMinutes gives 30 for the same input.
	 */
	public static int hoursFromMinutes(int totalMinutes) {
		return hoursOfSeconds(totalMinutes * 60);
	}

	public static int minuteOfHourFromMinutes(int totalMinutes) {
		return minutesOfSeconds(totalMinutes * 60);
	}

	/**
	 * 获取当前距离指定时刻还有多少分钟
	 *
	 * @return
	 */
	public static int minutesUntil(int hour, int minute) {
		return minutesOfSeconds(secondsUntil(hour, minute));
	}

	/**
	 * Returns the minutes past the whole hours, from 0 to 59 for non-negative input; 5400 seconds
	 * gives 30.
	 */
	public static int minutesOfSeconds(int seconds) {
		int hours = seconds / (60 * 60);
		int remain = seconds - hours * 60 * 60;
		int minutes = remain / 60;
		int remainSecond = remain - minutes * 60;
		if (remainSecond >= 60) {
			minutes += remainSecond % 60 / 60;
		}
		if (minutes >= 60) {
			minutes = minutes % 60;
		}
		return minutes;
	}

	/**
	 * Builds zero-padded hours, minutes and seconds; for example, 3725 gives 01:02:05. Hours of
	 * 100 or more print in full, so 360000 gives 100:00:00.
	 */
	private static String formatSecondsHms(int seconds) {
		int hours = seconds / (60 * 60);
		int remain = seconds - hours * 60 * 60;
		int minutes = remain / 60;
		int remainSecond = remain - minutes * 60;
		if (remainSecond >= 60) {
			remainSecond = remainSecond % 60;
			minutes += remainSecond / 60;
		}
		if (minutes >= 60) {
			minutes = minutes % 60;
			hours += minutes / 60;
		}
		String HMS = "";
		if (hours < 10) {
			HMS = HMS + "0" + String.valueOf(hours) + ":";
		} else {
			HMS = HMS + hours + ":";
		}
		if (minutes < 10) {
			HMS = HMS + "0" + String.valueOf(minutes) + ":";
		} else {
			HMS = HMS + String.valueOf(minutes) + ":";
		}

		if (remainSecond < 10) {
			HMS = HMS + "0" + String.valueOf(remainSecond);
		} else {
			HMS = HMS + String.valueOf(remainSecond);
		}
		return HMS;
	}

	/**
	 * The hour part is dropped when it is zero, so 125 gives 02:05, while 3725 still gives
	 * 01:02:05.
	 */
	private static String formatSecondsHmsOptional(int seconds) {
		int hours = seconds / (60 * 60);
		int remain = seconds - hours * 60 * 60;
		int minutes = remain / 60;
		int remainSecond = remain - minutes * 60;
		if (remainSecond >= 60) {
			remainSecond = remainSecond % 60;
			minutes += remainSecond / 60;
		}
		if (minutes >= 60) {
			minutes = minutes % 60;
			hours += minutes / 60;
		}
		String HMS = "";
		if (hours > 0) {
			if (hours < 10) {
				HMS = HMS + "0" + String.valueOf(hours) + ":";
			} else {
				HMS = HMS + hours + ":";
			}
		}
		if (minutes < 10) {
			HMS = HMS + "0" + String.valueOf(minutes) + ":";
		} else {
			HMS = HMS + String.valueOf(minutes) + ":";
		}

		if (remainSecond < 10) {
			HMS = HMS + "0" + String.valueOf(remainSecond);
		} else {
			HMS = HMS + String.valueOf(remainSecond);
		}
		return HMS;
	}

	/**
	 * Time left of a countdown that started at startTime (epoch seconds) and runs for
	 * totalMinutes, as "HH:mm:ss"; "00:00:00" once it has run out.
	 */
	public static String getRemainTime(int startTime, int totalMinutes) {
		// For example, a start of 1000, a length of 2 minutes and a current time of 1050 leave 70
		// seconds, shown as 00:01:10.
		int remain = startTime + totalMinutes * 60 - currentEpochSeconds();
		return formatSecondsHms(remain > 0 ? remain : 0);
	}

	public static String formatSecondsUntilHms(int hour, int minute) {
		return formatSecondsHms(secondsUntil(hour, minute));
	}

	public static String formatMinutesHms(int totalMinutes) {
		return formatSecondsHms(totalMinutes * 60);
	}

	public static String formatSecondsHmsRaw(int seconds) {
		return formatSecondsHms(seconds);
	}

	public static String formatSecondsOptionalHms(int seconds) {
		return formatSecondsHmsOptional(seconds);
	}

	/**
	 * 编码当前是什么时间（节能时间10：00 - 16：00）
	 */
	public static boolean isEnergySavingTime() {
		// With no record, the fixed 10:00 to 16:00 window applies. With a record, isPush equal to
		// 1 returns false; otherwise the record's own start and end times form the window.
		String familyId = FamilyManager.getCurrentFamilyId();
		MessagePushDao messagePushDao = new MessagePushDao();
		//11代表节能提醒
		MessagePush messagePush = messagePushDao.findLatestByFamilyType(familyId, 11);
		Logger2.getReminderLogger().logInfo("节能提醒 message push:"+messagePush);
		if (messagePush == null) {
			if (!DateUtil.isInTimeRange("10:00:00", "16:00:00")) {
				return false;
			}
		} else {
			if (messagePush.getIsPush() == 1) {
				return false;
			} else {
				String startTime = messagePush.getStartTime();
				// Empty start or end times fall back to 00:00:00. When both are empty, start
				// equals end, which isInTimeRange treats as the whole day, so the result is true.
				if (TextUtils.isEmpty(startTime)) {
					startTime = "00:00:00";
				}
				String endTime = messagePush.getEndTime();
				if (TextUtils.isEmpty(endTime)) {
					endTime = "00:00:00";
				}
				if (!DateUtil.isInTimeRange(startTime, endTime)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 以周一为第一天计算，根据日期返回值为几。周一为1，周二为2...周日为7.
	 *
	 * @param date
	 * @return
	 */
	public static int getWeekdayOrder(Date date) {
		// Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so index 0 maps Sunday to
		// 7 and index 1 maps Monday to 1.
		int[] orderArray = {7, 1, 2, 3, 4, 5, 6};
		Calendar calendar = Calendar.getInstance();
		// A null date falls back to the current moment.
		if (date != null) {
			calendar.setTime(date);
		}
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int index = dayOfWeek - 1;
		if (index < 0) {
			index = 0;
		}
		return orderArray[index];
	}

	/**
	 * 获取当前时间的 小时*100+分钟
	 *
	 * @return
	 */
	public static int currentHourMinuteNumber() {
		int n;
		String pattern = "HH:mm";
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String text = formatter.format(date);
		String[] temp = text.split(":");

		// For example, 14:05 gives 1405 and 00:07 gives 7.
		n = Integer.valueOf(temp[0]) * 100 + Integer.valueOf(temp[1]);
		return n;
	}

	public static boolean isInTimeRange(String startTime, String endTime) {
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		// Empty values become 00:00:00. Only the hour and minute parts are read, so any seconds in
		// the input are ignored.
		startTime = TextUtils.isEmpty(startTime) ? "00:00:00" : startTime;
		endTime = TextUtils.isEmpty(endTime) ? "00:00:00" : endTime;
		String[] arrStartTime = startTime.split(":");
		String[] arrEndTime = endTime.split(":");
		// When either string has no colon, the range check is skipped and the method returns true.
		if (arrStartTime.length > 1 && arrEndTime.length > 1) {
			int startHour = ObjectParser.integerOrZero(arrStartTime[0]);
			int startMinute = ObjectParser.integerOrZero(arrStartTime[1]);
			int endHour = ObjectParser.integerOrZero(arrEndTime[0]);
			int endMinute = ObjectParser.integerOrZero(arrEndTime[1]);
			Logger2.getReminderLogger().logInfo("startHour:"+startHour+",startMinute:"+startMinute+",endHour:"+endHour+",endMinute:"+endMinute);
			startCalendar.set(Calendar.MINUTE, startMinute);
			startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
			startCalendar.set(Calendar.SECOND, 0);
			endCalendar.set(Calendar.MINUTE, endMinute);
			endCalendar.set(Calendar.HOUR_OF_DAY, endHour);

			endCalendar.set(Calendar.SECOND, 0);
			// Equal start and end times are treated as a window that covers the whole day.
			if (endHour == startHour && endMinute == startMinute) {
				return true;
			} else {
				long startTimeMills = startCalendar.getTimeInMillis();
				long endTimeMills = endCalendar.getTimeInMillis();
				// An end earlier than the start means the window crosses midnight, for example
				// 22:00–06:00. The end is then moved to the next day, or the start to the previous
				// day while the current time is still before today's end.
				long cur = Calendar.getInstance().getTimeInMillis();
				if (startTimeMills > endTimeMills) {
					if (cur <= endTimeMills) {
						startTimeMills = startTimeMills - DAY_MILLIS;
					} else {
						endTimeMills = endTimeMills + DAY_MILLIS;
					}
				}
				Logger2.getReminderLogger().logInfo("startTimeMills:"+startTimeMills+",cur:"+cur+",endTimeMills:"+endTimeMills);
				// Any time outside the bounds returns false; for example, a 10:00 to 16:00 window
				// is false at 09:59 and true at 12:00.
				if (cur < startTimeMills || cur > endTimeMills) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 是否过一天了
	 */
	public static boolean isLastShownOverDay(String key) {
		long lastShownTime = AppSettingsPrefs.getNoticeTime(key);
		Logger2.getReminderLogger().logInfo("上次显示时间为："+lastShownTime);
		long now = System.currentTimeMillis();
		// The check is strictly greater than a day, so a notice shown exactly 24 hours ago still
		// returns false.
		return (now - lastShownTime) > DAY_MILLIS;
	}

}
