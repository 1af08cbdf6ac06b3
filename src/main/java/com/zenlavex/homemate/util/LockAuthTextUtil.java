/*
 * Builds the text and images the lock screens show for unlock authorizations and lock records.
 * Numeric lock types, user numbers and record modes are mapped to string or drawable resources;
 * label lookups that take no Context read strings through the static appContext. Durations become
 * plain text or a SpannableString whose numbers are enlarged and bold. Start and end times are
 * first turned into an "H:M" string, which then goes through formatTimeString, parseTimeParts,
 * formatTimeParts and on to TimeUtil.formatHourMinute. Other helpers read status and alarm flags
 * from record values, check gateway support through DeviceDao and GatewayDao, and make a six-digit
 * random temporary password.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.smarthome.gynoid.R;

import java.security.SecureRandom;

/**
 * 开锁授权文案工具类
 */
public class LockAuthTextUtil {

    /**
     * The value 1 is the same code that getLockTypeName maps to the fingerprint label and
     * getRecordPicResId maps to the fingerprint picture.
     */
    public static final int FINGERPRINT_TYPE = 1; // 指纹
    /**
     * This is read once, when the class initializes. getLockTypeName, getLockUserTypeName and
     * getSimpleLockTypeName load their strings through it.
     */
    private static Context appContext = ViHomeProApp.getSharedContext();

    /**
     * Types 1 to 5 map to their own unlock labels, and 6 to 18 map in order to the thirteen alarm
     * tips. Any other value, including 0 and negatives, keeps the lock_type_close label set on the
     * first line.
     */
    public static String getLockTypeName(int type) {
        String text = appContext.getString(R.string.lock_type_close);
        if (type == 1) {
            text = appContext.getString(R.string.lock_type_finger);
        } else if (type == 2) {
            text = appContext.getString(R.string.lock_type_pass);
        } else if (type == 3) {
            text = appContext.getString(R.string.lock_type_card);
        } else if (type == 4) {
            text = appContext.getString(R.string.lock_type_tmp_pass);
        } else if (type == 5) {
            text = appContext.getString(R.string.lock_type_machine);
        } else if (type == 6) {
            text = appContext.getString(R.string.lock_type_alarm_tip1);
        } else if (type == 7) {
            text = appContext.getString(R.string.lock_type_alarm_tip2);
        } else if (type == 8) {
            text = appContext.getString(R.string.lock_type_alarm_tip3);
        } else if (type == 9) {
            text = appContext.getString(R.string.lock_type_alarm_tip4);
        } else if (type == 10) {
            text = appContext.getString(R.string.lock_type_alarm_tip5);
        } else if (type == 11) {
            text = appContext.getString(R.string.lock_type_alarm_tip6);
        } else if (type == 12) {
            text = appContext.getString(R.string.lock_type_alarm_tip7);
        } else if (type == 13) {
            text = appContext.getString(R.string.lock_type_alarm_tip8);
        } else if (type == 14) {
            text = appContext.getString(R.string.lock_type_alarm_tip9);
        } else if (type == 15) {
            text = appContext.getString(R.string.lock_type_alarm_tip10);
        } else if (type == 16) {
            text = appContext.getString(R.string.lock_type_alarm_tip11);
        } else if (type == 17) {
            text = appContext.getString(R.string.lock_type_alarm_tip12);
        } else if (type == 18) {
            text = appContext.getString(R.string.lock_type_alarm_tip13);
        }
        return text;
    }

    /**
     * 获取锁的用户类型
     *
     * @param device
     * @param lockType
     * @param number
     * @return
     */
    public static String getLockUserTypeName(Device device, int lockType, int number) {
        // When no branch below matches, the result stays as this custom label. Devices outside
        // both model groups always get it.
        String userType = appContext.getString(R.string.lock_type_custom);
        // This group is tested first, so a device that also passes the H or 2d5 checks follows
        // these rules. Number 0 is admin. A nonzero number is temporary only when lockType is 4,
        // and custom otherwise.
        if (DeviceTypeHelper.isSpecialGroupDevice(device) || DeviceTypeHelper.isSpecialDeviceO(device)) {
            if (number == 0) {
                userType = appContext.getString(R.string.lock_type_admin);
            } else { // 非管理员用户
                if (lockType == 4) { // 临时密码
                    userType = appContext.getString(R.string.lock_type_tmp);
                }
            }
        } else if (DeviceTypeHelper.isSpecialDeviceH(device) || DeviceTypeHelper.isModel2d5Device(device)) {
            // Example: number 120 falls in 111 to 130 and is temporary, number 5 is admin, and
            // number 50 matches nothing and stays custom. 131 and 1000 are tested before the
            // ranges.
            if (number == 0) {
                userType = appContext.getString(R.string.lock_type_super_admin);
            } else if (number == 131
                    || number == 1000) {
                userType = appContext.getString(R.string.lock_type_tmp_phone);
            } else if (number >= 1 && number <= 10) {
                userType = appContext.getString(R.string.lock_type_admin);
            } else if (number >= 111 && number <= 130) {
                userType = appContext.getString(R.string.lock_type_tmp);
            }
        }
        return userType;
    }

    /**
     * 提取用户类型
     * @param mUserType
     * @return
     */
    public static String getSimpleLockTypeName(int mUserType){
        // Only userType 1 gives the admin label. Every other value, including 0, gives custom.
        String userType = appContext.getString(R.string.lock_type_custom);
        if (mUserType == 1){
           userType = appContext.getString(R.string.lock_type_admin);
        }
        return userType;
    }

    /**
     * mAuthTime is split into hours, minutes and seconds. The two leading numbers are then
     * enlarged to 45 dip and made bold, while the labels stay at normal size.
     */
    public static SpannableString formatRemainingSpan(Context context, long mAuthTime) {
        Long[] times = TimeUtil.splitHourMinuteSecond(mAuthTime);
        Long h = times[0];
        Long m = times[1];
        Long s = times[2];

        String context_h = context.getString(R.string.time_hours);
        String context_min = context.getString(R.string.time_minutes);
        String second = context.getString(R.string.time_second);
        String context_lave = context.getString(R.string.common_lave);

        StringBuilder sb = new StringBuilder();
        // With no hours, the text reads lave + m + min label + s + second label. For example, m=5
        // and s=30 give lave,"5",min,"30",second. The first spans cover "5", from the end of lave
        // up to the last min label.
        if (h == 0) {
            sb.append(context_lave);
            sb.append(m);
            sb.append(context_min);
            sb.append(s);
            sb.append(second);
            SpannableString spannable = new SpannableString(sb);
            // Passing true makes 45 a dip size. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
            // spreading to text inserted at its edges.
            spannable.setSpan(new AbsoluteSizeSpan(45, true), context_lave.length(),
                    sb.lastIndexOf(context_min), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), context_lave.length(), sb.lastIndexOf
                    (context_min), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // s + second is string concatenation, such as "30" followed by the label. lastIndexOf
            // finds that pair, and the span then runs only over the digits of s.
            spannable.setSpan(new AbsoluteSizeSpan(45, true), sb.lastIndexOf(s
                    + second), sb.lastIndexOf
                    (s + second) + String.valueOf(s).length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), sb.lastIndexOf(s
                    + second), sb.lastIndexOf
                    (s + second) + String.valueOf(s).length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } else {
            // With hours, the seconds are dropped. The hour digits are styled up to the last hour
            // label, and the minute digits are found by lastIndexOf(m + min label).
            sb.append(context_lave);
            sb.append(h);
            sb.append(context_h);
            sb.append(m);
            sb.append(context_min);
            SpannableString spannable = new SpannableString(sb);
            spannable.setSpan(new AbsoluteSizeSpan(45, true), context_lave.length(), sb.lastIndexOf
                    (context_h), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), context_lave.length(), sb.lastIndexOf
                    (context_h), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(45, true), sb.lastIndexOf(m
                    + context_min), sb.lastIndexOf
                    (m + context_min) + String.valueOf(m).length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), sb.lastIndexOf(m
                    + context_min), sb.lastIndexOf
                    (m + context_min) + String.valueOf(m).length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }

    /**
     * 格式化剩余时间文字
     * @param context
     * @param model
     * @param authTime
     * @return
     */
    public static String formatRemainingTimeText(Context context, Device model, long authTime) {
        // Only H devices split off whole days. Inside that branch, devices that are also O get
        // labelled text, while the rest get colon-separated numbers. %d does not zero-pad, so if
        // the split gives 1, 2 and 5, the result is "1:2:5". The non-O text for whole days lists
        // days, hours and minutes, with no seconds.
        if (DeviceTypeHelper.isSpecialDeviceH(model)) {
            Long[] authTimes = TimeUtil.splitDayHourMinuteSecond(authTime);
            Long authD = authTimes[0];
            Long authH = authTimes[1];
            Long authM = authTimes[2];
            Long authS = authTimes[3];
            if (DeviceTypeHelper.isSpecialDeviceO(model)) {
                if (authH == 0 && authD == 0) {
                    return String.format("%s%d%s%d%s", context.getString(R.string.lock_auth_result_9113_lave),
                            authM,
                            context.getString(R.string.time_minute),
                            authS,
                            context.getString(R.string.time_second));
                } else if (authD == 0) {
                    return String.format("%s%d%s%d%s%d%s", context.getString(R.string.lock_auth_result_9113_lave),
                            authH, context.getString(R.string.time_hours),
                            authM, context.getString(R.string.time_minute),
                            authS, context.getString(R.string.time_second));
                } else {
                    return String.format("%s%d%s%d%s%d%s%d%s", context.getString(R.string.lock_auth_result_9113_lave),
                            authD, context.getString(R.string.day_another_name),
                            authH, context.getString(R.string.time_hours),
                            authM, context.getString(R.string.time_minute),
                            authS, context.getString(R.string.time_second));
                }

            } else {
                if (authH == 0 && authD == 0) {
                    return String.format("%d:%d", authM, authS);
                } else if (authD == 0) {
                    return String.format("%d:%d:%d", authH, authM, authS);
                } else {
                    return String.format("%d%s%d%s%d%s",
                            authD, context.getString(R.string.day_another_name),
                            authH, context.getString(R.string.time_hours),
                            authM, context.getString(R.string.time_minute));
                }
            }
        }else{
            Long[] authTimes = TimeUtil.splitHourMinuteSecond(Long.valueOf(authTime));
            Long mAuthH = authTimes[0];
            Long mAuthM = authTimes[1];
            Long mAuthS = authTimes[2];
            // Here hours are never folded into days. If the split gives 0, 4 and 7, the result is
            // "4:7".
            if (mAuthH == 0) {
                return String.format("%d:%d", mAuthM, mAuthS);
            } else {
                return String.format("%d:%d:%d", mAuthH, mAuthM, mAuthS);
            }
        }
    }

    public static boolean isAlarmRecord(int value2, int value) {
        // When value2 is 0xFFFF, the record counts as an alarm only if value is one of the six
        // listed codes. Otherwise the result depends only on the field that
        // ValueConverter.extractBits(16, 24, value) returns, which must equal 2.
        if (value2 == 0xFFFF) {
            return value == 5
                    || value == 6
                    || value == 12
                    || value == 15
                    || value == 19
                    || value == 20;
        } else {
            return ValueConverter.extractBits(16, 24, value) == 2;
        }
    }

    /**
     * This uses the same 65535 test on value2 as isAlarmRecord. If it matches, value4 is the
     * status; any other value2 gives a fixed 2.
     */
    public static int getRecordLockStatus(StatusRecord record){
        int value2 = record.getValue2();
        int value4 = record.getValue4();
        int status;
        if (value2 == 65535){
            status = value4;
        }else{
            status = 2;
        }
        return status;
    }

    /**
     * 判断设备或网关版本是否支持
     * @param uid
     * @return
     */
    public static boolean isGatewayVersionSupported(String uid){
        // An empty uid returns false at once, before either DAO is queried.
        if (StringUtil.isEmpty(uid)){
            return false;
        }
        // The device is looked up by its blueExtAddr column, using the given uid. A model accepted
        // by isSpecialUid is supported no matter what the gateway's version is.
        Device device = DeviceDao.getInstance().findLatestDevice("blueExtAddr", uid);
        if (device != null && DeviceTypeHelper.isSpecialUid(device.getModel())){
            return true;
        }
        // When there is no matching gateway, the answer is false. Otherwise the gateway's system
        // version alone decides.
        Gateway gateway = GatewayDao.getInstance().getGateway(uid);
        if (gateway != null) {
            String version = gateway.getSystemVersion();
            return ProtocolVersionUtil.isVersion162299OrLater(version);
        }
        return false;
    }

    /**
     * 获取随机临时密码
     * @return
     */
    public static String generateRandomNumber() {
        // nextDouble is in [0, 1), so i runs from 100000 to 999999. For example, random 0.5 gives
        // 5.5 × 100000 = 550000.
        double random = new SecureRandom().nextDouble();
        int i = (int) ((1 + random * 9) * 100000);
        String randomPwd = String.valueOf(i);
        int length = randomPwd.length();
        // Below 0.1, i falls between 100000 and 189999. Its leading "1" is replaced by "0", so
        // 0.05 gives 145000 and then "045000", keeping every password six digits long.
        if (random < 0.1) {
            return "0" + randomPwd.substring(1, length);
        } else {
            return i + "";
        }
    }

    /**
     * 格式化蓝牙锁开始时间
     * @param context
     * @param mBleLockAuth
     * @return
     */
    public static String formatBleLockStartTime(Context context, BleLockAuthUnLock mBleLockAuth){
        // Start time is in epoch seconds, as the helper sets it; its local time of day is shown.
        String hStr = DateUtil.formatHourMinute(mBleLockAuth.getStartTime() * 1000L);
        // formatTimeString splits this on ":" and parses each part as an integer. It therefore
        // relies on DateUtil.formatHourMinute returning hour and minute separated by a colon.
        return formatTimeString(context, hStr);
    }

    /**
     * 格式化蓝牙锁结束时间
     * @param context
     * @param mBleLockAuth
     * @return
     */
    public static String formatBleLockEndTime(Context context, BleLockAuthUnLock mBleLockAuth){
        // The end time is taken in seconds, the same as the start time, and multiplied into
        // milliseconds before formatting.
        String hStr = DateUtil.formatHourMinute(mBleLockAuth.getEndTime() * 1000L);
        return formatTimeString(context, hStr);
    }

    /**
     * 格式化授权开始时间
     * @param context
     * @param mAuthUnlock
     * @return
     */
    public static String formatAuthStartTime(Context context, AuthUnlockData mAuthUnlock){
        // Start time is counted in seconds, and the minutes are the remainder after whole hours.
        // For example, 30600 gives hour 8 and (30600 − 28800)/60 = 30, so "8:30".
        int hour = mAuthUnlock.getStartTime() / 3600;
        String hStr = hour + ":" +
                (mAuthUnlock.getStartTime() - hour * 3600) /
                        60;
        return formatTimeString(context, hStr);
    }

    /**
     * 格式化授权结束时间
     * @param context
     * @param mAuthUnlock
     * @return
     */
    public static String formatAuthEndTime(Context context, AuthUnlockData mAuthUnlock){
        // getTime() is in minutes, so it is multiplied by 60 and added to the start seconds. For
        // example, a start of 30600 and a time of 90 give 36000, which is "10:0". The hour does
        // not wrap, so 82800 plus 120 minutes gives hour 25.
        int hour = (mAuthUnlock.getStartTime() + mAuthUnlock.getTime() * 60)
                / 3600;
        String timeStr = hour + ":" +
                (mAuthUnlock.getStartTime() + mAuthUnlock.getTime() * 60 -
                        hour * 3600) / 60;
        return formatTimeString(context, timeStr);
    }

    /**
     * 按照本地规则格式化时间
     * @param context
     * @param timeStr 时间字符串，格式如08:00
     * @return String
     */
    public static String formatTimeString(Context context, String timeStr) {
        // Example: "08:00" is parsed to {8, 0} and passed on to TimeUtil.formatHourMinute.
        int[] timeParts = parseTimeParts(timeStr);
        return formatTimeParts(context, timeParts);
    }

    private static String formatTimeParts(Context context, int[] timeParts) {
        // A null context returns the fixed "00:00" before any part is read. Otherwise at least two
        // parts are needed, or indexing fails.
        if (context == null) {
            return "00:00";
        }
        int hour = timeParts[0];
        int minute = timeParts[1];
        return TimeUtil.formatHourMinute(context, hour, minute);
    }
    private static int[] parseTimeParts(String timeString) {
        // Integer.parseInt throws NumberFormatException on any part that is not a whole number,
        // and that exception reaches the caller.
        String[] splitStrings = timeString.split(":");
        int[] value = new int[splitStrings.length];
        for (int i = 0; i < splitStrings.length; i++) {
            value[i] = Integer.parseInt(splitStrings[i]);
        }
        return value;
    }

    public static String getBleLockPwdUseText(Context mContext, BleLockAuthUnLock mBleLockAuth){
        // The cast throws ClassCastException when the argument is any other BleLockAuthUnLock
        // subtype. Week text is read from getNumber() on the base type, and the monthly day from
        // the cast object.
        AutonomouslyLockAuthUnLock lockAuth = (AutonomouslyLockAuthUnLock) mBleLockAuth;
        int pwdUseType = lockAuth.getPwdUseType();
        // Use type 4 is every day, 2 is weekly, and 3 is monthly. Any other value shows the "to
        // set" prompt.
        if (pwdUseType == 4){
            return mContext.getResources().getString(R.string.device_timing_repeat_everyday);
        }else if (pwdUseType == 2){
            return WeekRepeatUtil.getWeekText(mContext, mBleLockAuth.getNumber());
        }else if (pwdUseType == 3){
            return WeekRepeatUtil.getMonthlyPeriodText(mContext, lockAuth.getDay());
        }else {
            return mContext.getResources().getString(R.string.to_set);
        }
    }

    /**
     * 获取授权密码使用频率服务器类型
     * @param mContext
     * @param mAuthUnlock
     * @return
     */
    public static String getAuthPwdUseText(Context mContext, AuthUnlockData mAuthUnlock){
        // The mapping of use types is the same as in getBleLockPwdUseText, read here from
        // AuthUnlockData.
        int pwdUseType = mAuthUnlock.getPwdUseType();
        if (pwdUseType == 4){
            return mContext.getResources().getString(R.string.device_timing_repeat_everyday);
        }else if (pwdUseType == 2){
            return WeekRepeatUtil.getWeekText(mContext, mAuthUnlock.getNumber());
        }else if (pwdUseType == 3){
            return WeekRepeatUtil.getMonthlyPeriodText(mContext, mAuthUnlock.getDay());
        }else {
            return mContext.getResources().getString(R.string.to_set);
        }
    }

    /**
     * 格式化授权时间显示
     * @param mAuthUnlock
     * @return
     */
    public static String formatAuthValidPeriod(AuthUnlockData mAuthUnlock){
        long startTime = mAuthUnlock.getStartTime();
        // The end is the start seconds plus getTime() minutes times 60. Both are converted to
        // milliseconds for TimeUtil.formatMillis and joined with " ~ ".
        long endTime = mAuthUnlock.getStartTime() + mAuthUnlock.getTime() * 60;
        String startTimeStr = TimeUtil.formatMillis(startTime * 1000L);
        String endTimeStr = TimeUtil.formatMillis(endTime * 1000L);
        return startTimeStr + " ~ " + endTimeStr;
    }

    /**
     * 根据模式获取记录图片
     * @param mode
     * @return
     */
    public static int getRecordPicResId(int mode){
        // Modes 2 and 4 fall through to break, so they keep this password picture.
        int picResId = R.drawable.record_pic_password;
        switch (mode){
            case 1 :
                picResId = R.drawable.record_pic_fingerprint;
                break;
            case 2 :
            case 4 :
                break;
            case 3 :
                picResId = R.drawable.record_pic_card;
                break;
            // These are the same codes 5 to 18 that getLockTypeName labels as machine and alarm
            // types, and all of them share the gate lock picture.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                picResId = R.drawable.record_pic_gate_lock;
                break;
            default:
                // Any mode outside 1 to 18, such as 0, gets the date picture.
                picResId = R.drawable.record_pic_date;
                break;
        }
        return picResId;
    }
}
