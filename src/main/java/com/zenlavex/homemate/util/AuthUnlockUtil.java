/*
 * Computes how long a timed unlock authorization has left and tells whether its password use type
 * is periodic.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.AuthUnlockData;

public class AuthUnlockUtil {
    /**
     * 获取剩余时间
     *
     * @param authUnlockData
     * @return 秒
     */
    public static int getRemainingMinutes(AuthUnlockData authUnlockData) {
        // Time is stored in minutes and the start in epoch seconds. For example, time 30, start
        // 1000 and now 1600 give 1800 - 600 = 1200 seconds, and the result goes negative once the
        // window has passed.
        int totalSeconds = authUnlockData.getTime() * 60;
        int currentEpochSeconds = DateUtil.currentEpochSeconds();
        int startTime = authUnlockData.getStartTime();
        return totalSeconds - (currentEpochSeconds - startTime);

    }

    /**
     * 是否是周期密码
     */
    public static boolean isPeriodicPwd(AuthUnlockData authUnlockData) {
        if (authUnlockData == null) {
            return false;
        }
        // Use types 2, 3 and 4 count as periodic; null and every other type give false.
        return authUnlockData.getPwdUseType() == 4
                || authUnlockData.getPwdUseType() == 3
                || authUnlockData.getPwdUseType() == 2;
    }
}
