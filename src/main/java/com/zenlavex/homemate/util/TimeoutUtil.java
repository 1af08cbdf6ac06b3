/*
 * Maps the network type from NetworkUtil to a device-control timeout: type 1 gives 2000, type 2
 * gives 3000, and any other type gives 0.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * 设备控制超时时间获取工具类。
 */
public class TimeoutUtil {

    private static final String TAG = "an";

    private static final int DEFAULT_TIMEOUT = 0;

    private static final int TIMEOUT_TYPE1 = 2000;

    private static final int TIMEOUT_TYPE2 = 3000;

    /**
     * Holds -1 until the first call, then is overwritten on each getTimeoutForDevice call with the
     * last network type read.
     */
    private static int currentType = -1;

    /**
     * 根据网络状况获取设备控制超时时间。
     *
     * @param context
     * @return
     */
    public static int getTimeoutForDevice(Context context) {
        currentType = NetworkUtil.getNetworkType(context);
        if (currentType == 1) {
            return TIMEOUT_TYPE1;
        } else if (currentType == 2) {
            return TIMEOUT_TYPE2;
        }
        return DEFAULT_TIMEOUT;
    }
}
