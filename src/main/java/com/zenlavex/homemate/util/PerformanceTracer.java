package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 耗时统计：mark记下某个标签的开始时间，logElapsed打印从mark到现在的毫秒数。
 */
public class PerformanceTracer {

    private static final ConcurrentHashMap<String, Long> START_TIMES = new ConcurrentHashMap<>();

    public static void mark(String tag) {
        START_TIMES.put(tag, System.currentTimeMillis());
    }

    /**
     * Logs and forgets the elapsed time of tag; a tag that was never marked is ignored.
     */
    public static void logElapsed(String tag) {
        Long start = START_TIMES.remove(tag);
        if (start != null) {
            Logger2.getCommLogger().logDebug(tag + " cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }
}
