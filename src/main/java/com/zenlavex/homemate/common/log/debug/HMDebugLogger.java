/*
 * Stateless pass-through: both methods hand back the shared loggers that Logger2 already keeps.
 */
package com.zenlavex.homemate.common.log.debug;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 调试日志入口（蓝牙等模块）。
 */
public class HMDebugLogger {

    public static Logger2 getDefault() {
        return Logger2.getHmDebugLogger();
    }

    public static Logger2 getConnectionLogger() {
        return Logger2.getConnectionLogger();
    }
}
