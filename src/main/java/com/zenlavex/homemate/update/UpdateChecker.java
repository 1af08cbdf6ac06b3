/*
 * Decides whether to show an app upgrade prompt from an UpdateInfo and the installed version code.
 * needsPrompt combines the other checks: a newer version must exist, and then either the upgrade
 * is forced, or the current time is inside the reminder window and enough days have passed since
 * the last reminder.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppUtils;

import java.util.Calendar;

public class UpdateChecker {

    /**
     * 判断是否需要更新（当前版本小于版本列表中的版本）
     */
    public static boolean isUpdateAvailable(Context context, UpdateInfo info) {
        // Versions are compared only when status is 1. A version code of -1 from AppUtils never
        // counts as outdated.
        if (context != null && info != null
                && info.getStatus() == 1) {		//status = 1 时才比较版本
            int currentVersion = AppUtils.getVersionCode(context);

            if (currentVersion != -1 && info.getVersion() > currentVersion) {		//version > currentVersion，表示有新版本更新
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前时间是否在提醒时间段内
     */
    public static boolean isInRemindWindow(UpdateInfo info) {
        if (info == null) return false;
        int start = timeToMinutes(info.getRemindStartTime());
        int end = timeToMinutes(info.getRemindEndTime());
        int now = currentMinutes();
        
        // Equal start and end, including both empty, match all day. When start is later than end,
        // the window wraps past midnight: 22:00 to 07:00 gives 1320 and 420, so 23:30 (1410)
        // matches and 12:00 (720) does not.
        if (start < end) {
            return now >= start && now < end;
        } else {
            return start <= end || now >= start || now < end;
        }
    }

    private static int timeToMinutes(String time) {
        // Expects "H:MM" with a colon: "08:30" gives 8*60+30 = 510, and an empty string gives 0.
        if (TextUtils.isEmpty(time)) return 0;
        int index = time.indexOf(":");
        return Integer.parseInt(time.substring(0, index)) * 60 + Integer.parseInt(time.substring(index + 1));
    }

    private static int currentMinutes() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * 判断是否需要再次提醒（根据提醒频率判断是否到下一次提醒时间）
     */
    public static boolean shouldRemindAgain(Context context, UpdateInfo info) {
        boolean updatePrompt = false;
        if (context != null && info != null) {
            long cache = UpgradeInfoStore.getRemindTime(info);
            long now = System.currentTimeMillis() / 1000;
            // Times are in seconds. With a frequency of 3 days and a last reminder at 1,000,000, a
            // prompt is due once now passes 1,259,200.
            updatePrompt = (now - cache - info.getRemindFrequency() * 24 * 60 * 60L) > 0;
        }
        return updatePrompt;    //now - cache - (frequecy * 24 * 60 * 60) > 0
    }

    /**
     * 判断是否强制更新
     * @param info 版本信息
     */
    public static boolean isForceUpdate(UpdateInfo info) {
        // Forced when the remind type is 1 or the installed version is below the info's minimum
        // version.
        return info != null && (info.getRemindType() == 1
                // 检查是否是强制升级版本, 如果当前的版本低于要升级到的最低版本, 强制升级
                || AppUtils.getVersionCode(ViHomeApplication.getContext()) < info.getMinVersion());
    }

    /**
     * 判断是否需要弹出升级提示
     */
    public static boolean needsPrompt(Context context, UpdateInfo info){
        return isUpdateAvailable(context, info) && (isForceUpdate(info)	//强制升级时直接提示
                || (isInRemindWindow(info) && shouldRemindAgain(context, info)));	//否则需在提醒时间段内，并且已到下次提醒的时间
    }
}
