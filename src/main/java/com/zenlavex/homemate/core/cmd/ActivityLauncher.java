package com.zenlavex.homemate.core.cmd;

/**
 * 指令名称，用于日志。
 */
public class ActivityLauncher {

    /**
     * The name a log line gives a command code.
     */
    public static String getCmdName(int cmd) {
        return "cmd" + cmd;
    }
}
