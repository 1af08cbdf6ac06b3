/*
 * Measures wall-clock intervals keyed by a flag in a shared static map. mark stores the start
 * time. stop removes it and returns the elapsed milliseconds, or -1 if the flag was never marked
 * or was already stopped. logElapsed logs that value.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录时间。
 */
public class TimestampTracker {

    private static Map<String, Long> timestamps = new HashMap<>();

    public static void mark(String flag) {
        timestamps.put(flag, System.currentTimeMillis());
    }

    public static long stop(String flag) {
        if (timestamps.containsKey(flag)) {
            long flitTime = timestamps.remove(flag);
            return System.currentTimeMillis() - flitTime;
        }
        return -1;
    }

    public static void logElapsed(String flag) {
        long elapsed=stop(flag);
        Logger2.getCommLogger().logDebug("flag:" + flag + " cost " + elapsed + " ms");
    }
}
