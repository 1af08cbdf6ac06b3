package com.zenlavex.homemate.util;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * Whether the skills entry (third-party platforms that control the family's devices) is offered:
 * the platforms are served by the China server only.
 */
public class FeatureUtil {

    public static boolean isSupported() {
        return ServerRegion.isChinaServer(ViHomeApplication.getAppContext());
    }
}
