/*
 * Sends custom key-value events to StatService under the application context, as single, begin or
 * end events. Each public method takes alternating key and value strings. An odd count is rejected
 * with a warning log and no event is sent; otherwise the pairs are turned into Properties by
 * toProperties.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.tencent.stat.StatService;

import java.util.Arrays;
import java.util.Properties;

/**
 * 腾讯统计
 */
public class EventTracker2 {

    public static void trackEvent(String k, String... v) {
        // An odd count would leave a key without a value, e.g. ("a","1","b") is refused; passing
        // no extras gives an empty array and an empty Properties.
        if (v != null && v.length % 2 != 0) {
            Logger2.getDevLogger().logWarn("trackCustomKVEvent param error..." + Arrays.toString(v));
            return;
        }
        Properties properties = toProperties(v);
        StatService.trackCustomKVEvent(ViHomeApplication.getContext(), k, properties);
    }

    public static void trackBeginEvent(String k, String... v) {
        if (v != null && v.length % 2 != 0) {
            Logger2.getDevLogger().logWarn("trackCustomKVEvent param error..." + Arrays.toString(v));
            return;
        }
        Properties properties = toProperties(v);
        StatService.trackCustomBeginKVEvent(ViHomeApplication.getContext(), k, properties);
    }

    public static void trackEndEvent(String k, String... v) {
        if (v != null && v.length % 2 != 0) {
            Logger2.getDevLogger().logWarn("trackCustomKVEvent param error..." + Arrays.toString(v));
            return;
        }
        Properties properties = toProperties(v);
        StatService.trackCustomEndKVEvent(ViHomeApplication.getContext(), k, properties);
    }


    /**
     * Pairs v[0] with v[1], v[2] with v[3] and so on; a repeated key keeps its last value, a null
     * array gives null, and a null key or value makes Properties throw NullPointerException.
     */
    private static Properties toProperties(String... v) {
        Properties props = null;
        if (v != null) {
            props = new Properties();
            for (int i = 0, len = v.length / 2; i < len; i++) {
                props.setProperty(v[i * 2], v[i * 2 + 1]);
            }
        }
        return props;
    }

}
