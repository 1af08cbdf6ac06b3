/*
 * Debounces clicks with one static timestamp shared by every caller, so a click accepted on one
 * button also blocks a click on any other button within the interval. isFastClick checks and
 * updates that timestamp in one synchronized step, and reset clears it.
 */
package com.zenlavex.homemate.util;

/**
 * 防止快速重复点击
 */
public class ClickUtil {

    /**
     * 默认的快速点击间隔，毫秒
     */
    private static final long DEFAULT_INTERVAL_MS = 500L;

    private static long lastClickTime;

    /**
     * 距上次被接受的点击不足500毫秒时返回true（应忽略本次点击）
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL_MS);
    }

    /**
     * 距上次被接受的点击不足intervalMs毫秒时返回true；只有被接受的点击才更新时间，
     * 例如间隔500毫秒时，0、300、600毫秒的点击依次返回false、true、false。
     */
    public static synchronized boolean isFastClick(long intervalMs) {
        long curTime = System.currentTimeMillis();
        // With lastClickTime at 0 after start or reset, the difference is the whole clock time, so
        // the first click is always accepted.
        if (curTime - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    /**
     * 同isFastClick()
     */
    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_INTERVAL_MS);
    }

    /**
     * 是否双击，见InputUtils.isDoubleClick()
     */
    public static boolean isDoubleClick() {
        return InputUtils.isDoubleClick();
    }

    /**
     * 清除上次点击时间，下一次点击一定被接受（例如请求失败后允许立即重试）
     */
    public static synchronized void reset() {
        lastClickTime = 0;
    }
}
