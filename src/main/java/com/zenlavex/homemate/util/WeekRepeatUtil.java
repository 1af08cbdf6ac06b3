/*
 * Converts weekly repeat settings between day lists, an 8-bit week value, display text, maps,
 * boolean arrays and checkbox or view states. Most readers take IdValidator.toBinaryString of the
 * value's low byte and walk its characters: position 1 and positions 7 down to 2 map to the seven
 * day slots, and position 0 is a separate flag. listToWeekBits builds the same layout and sets
 * character 0 whenever any day is chosen. Special values (0x00, 0x9F, 0xE0, 0xFF) get fixed
 * strings before any bits are read. Labels come from Android string resources and the weeks_ or
 * weeks_new arrays.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description: 重复相关的工具类
 */
public class WeekRepeatUtil {
    public static String getRepeatText(Context context, List<Integer> repeats) {
        Iterator it = repeats.iterator();
        // Only the list size is checked, so any seven entries, even duplicates, give the every-day
        // text. Otherwise each entry must be a day number from 1 to 7, because it indexes weeks[i
        // - 1].
        if (repeats.size() == 7) {
            return context.getResources().getString(R.string.device_timing_repeat_everyday);
        } else if (repeats.size() == 0) {
            return context.getResources().getString(R.string.device_timing_repeat_never);
        } else {
            String splite = context.getString(R.string.device_timing_repeat_splite);
            StringBuilder repeatList = new StringBuilder();
            int i;
            repeatList.append(context.getString(R.string.device_timing_repeat_everyweek));
            repeatList.append(" ");
            String[] weeks = context.getResources().getStringArray(R.array.weeks_);
            while (it.hasNext()) {
                i = (Integer) it.next();
                repeatList.append(weeks[i - 1] + splite);
            }
            String text = repeatList.toString();
            // Deletes one character to drop the separator left after the last day, so only a
            // one-character device_timing_repeat_splite is fully removed.
            if (text.length() > 0) {
                repeatList.deleteCharAt(text.length() - 1);
                text = repeatList.toString();
            }
            return text;
        }
    }

    /**
     * 将重复日期的list转化成二进制的week天数
     * (周日为第一位)
     * @param repeat 重复的日期List
     * @return 返回无符号的二进制week天数
     */
    public static int listToWeekBits(List<Integer> repeat) {
        int week = 0;

        String[] bits = {"1", "0", "0", "0", "0", "0", "0", "0"};
        // An empty list returns 0, without the leading flag bit. A non-empty list always sets
        // character 0.
        if (repeat.size() != 0) {
            bits[0] = "1";
            for (int i = 1; i < bits.length; i++) { // 初始化
                bits[i] = "0";
            }

            for (int i = 1; i < 8; i++) {

                // Day i goes to character 8 - i, so day 1 is the last character and day 7 is
                // character 1. For example, [1, 3] builds "10000101".
                if (repeat.contains(i)) {
                    bits[bits.length - i] = "1";
                }
            }
            StringBuffer weekFlags = new StringBuffer();
            for (int i = 0; i < bits.length; i++) {
                weekFlags.append(bits[i]);
            }
            week = IdValidator.binaryToInt(weekFlags.toString());
        }
        return week;
    }

    public static String joinWeekNumbers(List<Integer> repeat) {
        StringBuffer result = new StringBuffer();
        // Joins in list order with commas and no spaces: [1, 3, 5] gives "1,3,5", and an empty
        // list gives "".
        for (int i = 0; i < repeat.size(); i++) {
            result.append(repeat.get(i));
            if (i < repeat.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    public static String getMonthlyPeriodText(Context context, String repeatNumber) {
        // Commas become "、" before wrapping, so "1,15" shows as "1、15" between the every-month
        // prefix and the day suffix.
        String result = IdValidator.isEmpty(repeatNumber) ? repeatNumber : repeatNumber.replace(",", "、");
        return context.getResources().getString(R.string.lock_select_period_every_month) + result + context.getResources().getString(R.string.day);
    }

    public static String getWeekText(Context context, int weekBits) {
        // The named patterns are checked before the range test. Any value outside 0 to 255 then
        // returns the invalid-week text.
        if (weekBits == 0x9F) {
            return context.getString(R.string.timing_repeat_workday);
        } else if (weekBits == 0xE0) {
            return context.getString(R.string.lock_select_period_weekend);
        }
        if (weekBits > 255 || weekBits < 0) {
            return context.getResources().getString(R.string.INVALID_WEEK);
        }
        String[] weeks = context.getResources().getStringArray(R.array.weeks_);
        byte[] weekFlags = IdValidator.toBinaryString((byte) weekBits).getBytes();
        int len = weekFlags.length;
        StringBuilder text = new StringBuilder();
        text.append(context.getString(R.string.device_timing_repeat_everyweek));

        // Character 1 is listed first as weeks[6], then characters 7 down to 2 as weeks[0] to
        // weeks[5]. Character 0 is never read as a day, so a value with no day bits returns just
        // the every-week prefix.
        if (len == 8 && weekFlags[1] == '1') {
            text.append(weeks[6] + "、");
        }
        for (int i = len - 1; i > 1; i--) {
            if (weekFlags[i] == '1') {
                text.append(weeks[7 - i] + "、");
            }
        }
        String result = text.toString();
        int length = result.length();
        // Removes the "、" left after the last listed day.
        if (length > 0 && result.endsWith("、")) {
            result = result.substring(0, length - 1);
        }

        return result;
    }

    public static void setCheckBoxes(Context context, int week, List<CheckBox> checkBoxes) {
        // 0xFF checks every box and 0x00 unchecks every box, but neither returns, so the bit loop
        // below still runs. Values outside 0 to 255 return without touching any box.
        if (week == 0xFF) {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setChecked(true);
            }
        } else if (week == 0x00) {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setChecked(false);
            }
        } else if (week > 255 || week < 0) {
            return;
        }

        byte[] weekFlags = IdValidator.toBinaryString((byte) week).getBytes();
        // Character i checks box 7 - i, so character 7 drives box 0 and character 1 drives box 6.
        // Boxes for clear characters are never unchecked here, and the list needs at least seven
        // boxes.
        for (int i = weekFlags.length - 1; i > 0; i--) {
            if (weekFlags[i] == '1') {
                checkBoxes.get(7 - i).setChecked(true);
            }
        }
    }

    /**
     * 获取日期，用来显示 [周日，周一，周二，周三，周四，周五，周六]
     */
    public static String getRepeatTextNew(Context context, int weekBits) {
        // Uses the same day order as getWeekText, but with the weeks_new labels and space
        // separators. There is no range check; the value is simply cast to a byte.
        if (weekBits == 0x9F) {
            return context.getString(R.string.timing_repeat_workday);
        } else if (weekBits == 0xFF) {
            return context.getString(R.string.timing_repeat_everyday);
        } else if (weekBits == 0x00) {
            return context.getString(R.string.timing_repeat_single);
        }
        String[] weeks = context.getResources().getStringArray(R.array.weeks_new);
        String weekCode = IdValidator.toBinaryString((byte) weekBits);
        byte[] weekFlags = weekCode.getBytes();
        int len = weekFlags.length;
        StringBuilder text = new StringBuilder();

        if (len > 2 && weekCode.charAt(1) == '1') {
            text.append(weeks[6] + " ");
        }
        for (int i = len - 1; i > 1; i--) {
            if (weekFlags[i] == '1') {
                text.append(weeks[7 - i] + " ");
            }
        }

        // Returns "" when no day character is set; otherwise the trailing space is removed.
        if (text.length() <= 0) {
            return "";
        }
        text.deleteCharAt(text.length() - 1);
        String result = "";
        int length = text.toString().length();
        if (length > 0) {
            result = text.toString();
        }

        return result;
    }

    /**
     * week转为Map
     *
     * @return Map
     */
    public static Map<Integer, Integer> toWeekMap(int week) {
        Map<Integer, Integer> result = new HashMap<>();
        // Key 0 holds 1 as a marker, and each set character i from 1 to 7 adds day 8 - i as both
        // key and value. A week of 0 gives {0: 0}, and a negative value gives an empty map.
        if (week > 0) {
            result.put(0, 1);
            String weekCode = IdValidator.toBinaryString((byte) week);
            byte[] weekFlags = weekCode.getBytes();
            int len = weekCode.length();
            for (int i = 1; i < len; i++) {
                if (weekFlags[i] == '1') {
                    result.put(8 - i, 8 - i);
                }
            }
        } else if (week == 0) {
            result.put(0, 0);
        }
        return result;
    }

    /**
     * week转成全开全关的方式
     */
    public static Map<Integer, Integer> toWeekMapAll(int week) {
        Map<Integer, Integer> result = new HashMap<>();

        if (week > 0) {

            String weekCode = IdValidator.toBinaryString((byte) week);
            byte[] weekFlags = weekCode.getBytes();
            int len = weekCode.length();
            // Unlike toWeekMap, every character gets an entry, keyed 7 - i with the value 1 or 0.
            // So character 0 becomes key 7 and the last character becomes key 0; for the code
            // "10000001", keys 7 and 0 hold 1 and the rest hold 0.
            for (int i = 0; i < len; i++) {
                if (weekFlags[i] == '1') {
                    result.put(7 - i, 1);
                } else {
                    result.put(7 - i, 0);
                }
            }
        } else if (week == 0) {
            result.put(0, 0);
        }
        return result;
    }

    public static List<Integer> toWeekList(final int week) {
        List<Integer> result = new ArrayList<>();
        if (week > 0) {
            String weekCode = IdValidator.toBinaryString((byte) week);
            byte[] weekFlags = weekCode.getBytes();
            int len = weekCode.length();
            // Starts at character 0, so a set leading character adds 8. The code "10000101" gives
            // [8, 3, 1], highest day first.
            for (int i = 0; i < len; i++) {
                if (weekFlags[i] == '1') {
                    result.add(8 - i);
                }
            }
        }
        return result;
    }

    /**
     * 获取week对应的生效日
     */
    public static int firstWeekDay(final int week) {
        if (week > 0) {
            String weekCode = IdValidator.toBinaryString((byte) week);
            byte[] weekFlags = weekCode.getBytes();
            int len = weekCode.length();
            // Returns the day of the first set character after position 0, which is the highest
            // set day number; "10000101" gives 3. Returns 0 when no day is set or week is not
            // positive.
            for (int i = 1; i < len; i++) {
                if (weekFlags[i] == '1') {
                    return 8 - i;
                }
            }
        }
        return 0;
    }

    /**
     * week转为7天的布尔数组
     */
    public static boolean[] toWeekBooleans(int week) {
        boolean[] booleans = new boolean[7];
        if (week > 0) {
            String weekCode = IdValidator.toBinaryString((byte) week);
            byte[] weekFlags = weekCode.getBytes();
            int len = weekCode.length();
            // Index 0 takes character 1 (day 7), and indexes 1 to 6 take characters 7 to 2, so
            // booleans[k] is day k for k from 1 to 6.
            booleans[0] = weekFlags[1] == '1';
            for (int i = 2; i < len; i++) {
                booleans[8 - i] = weekFlags[i] == '1';
            }
        }
        return booleans;
    }

    /**
     * Checks if is repeat day set.
     *
     * @return true, if is repeat day set
     */
    public static boolean isRepeatDaySet(int repeat) {
        boolean isRepeatDaySet = false;
        for (int i = 0; i < 7; i++) {
            // True only when repeat is exactly 128 plus one power of two from 1 to 64, i.e. 129,
            // 130, 132, 136, 144, 160 or 192: a single day together with the 0x80 flag.
            if (NumericCompare.doubleEquals(repeat, Math.pow(2, 7) + Math.pow(2, i))) {
                isRepeatDaySet = true;
                break;
            }
        }
        return isRepeatDaySet;
    }

    /**
     * 禁止控件
     *
     * @param textList 控件集合
     */
    public static void disableWeekViews(int week, List<TextView> textList) {
        // Uses the same character-to-index mapping as setCheckBoxes. Views are only ever made
        // unclickable here, never re-enabled.
        byte[] weekFlags = IdValidator.toBinaryString((byte) week).getBytes();
        for (int i = weekFlags.length - 1; i > 0; i--) {
            if (weekFlags[i] == '1') {
                textList.get(7 - i).setClickable(false);
            }
        }
    }

    /**
     * 判断week中的某星期是否存在
     *
     * @param repeat 重复的星期值
     * @param week   要判断的星期位
     * @return true表示该星期存在
     */
    public static boolean hasBit(int repeat, int week) {
        // A result of exactly 0x80 counts as absent, so the leading flag alone never counts as a
        // day. For example, repeat 0x85 with week 0x04 gives true, and with week 0x80 gives false.
        int tmp = repeat & week;
        return tmp != 0 && tmp != 0x80;
    }
}
