/*
 * Detects a crash loop from two values kept in shared preferences: a launch time written by
 * recordStartTime and a counter kept by checkCrashLoop. The check compares the stored launch time
 * with the current time. Each check that falls within the window adds one to the counter. Once the
 * counter passes the limit, the check reports a loop and removes the counter. A check that falls
 * outside the window also removes it.
 */
package com.zenlavex.homemate.core.crash;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;

public class CrashGuard {
    private static final String APP_START_TIME_KEY = "appStartTime";
    private static final String CRASH_COUNT_KEY = "appCrashCount";

    /**
     * 判断是否闪退：启动后15秒内闪退超过3次视为闪退环
     */
    private static final int CRASH_WINDOW_MS = 15 * 1000;
    private static final int MAX_CRASH_COUNT = 3;

    private static CrashGuard instance;

    /**
     * Creates the single shared instance on the first call and returns it afterwards.
     */
    public static CrashGuard getInstance() {
        if (instance == null) {
            instance = new CrashGuard();
        }
        return instance;
    }

    /**
     * 记录启动时间
     */
    public void recordStartTime() {
        SharedPrefsCache.putLong(APP_START_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * 检查闪退环
     *
     * @return 是否发生闪退环
     */
    public boolean checkCrashLoop() {
        long startTime = SharedPrefsCache.getLong2(APP_START_TIME_KEY);
        long currentTime = System.currentTimeMillis();
        boolean isCrashLoop = false;
        // Example: a launch time stored at 10,000 ms and a check at 22,000 ms differ by 12,000 ms,
        // which is within 15,000, so this check counts.
        if (currentTime - startTime <= CRASH_WINDOW_MS) {
            int crashCount = SharedPrefsCache.getInt2(CRASH_COUNT_KEY);
            // A negative stored value is treated as zero before this check is counted.
            crashCount = crashCount < 0 ? 0 : crashCount;
            crashCount = crashCount + 1;
            Logger2.getLogger().logError("Crash count is " + crashCount);
            // With the limit at 3, the fourth in-window check in a row returns true; the counter
            // is then removed, so the next in-window check starts again at one.
            if (crashCount > MAX_CRASH_COUNT) {
                isCrashLoop = true;
                SharedPrefsCache.removeBoolKey(CRASH_COUNT_KEY);
            } else {
                SharedPrefsCache.putInt(CRASH_COUNT_KEY, crashCount);
            }
        } else {
            // Outside the window the counter is removed, so later counting restarts from one.
            SharedPrefsCache.removeBoolKey(CRASH_COUNT_KEY);
        }
        return isCrashLoop;
    }
}
