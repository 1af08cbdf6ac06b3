/*
 * Static logging helpers that pass each message to the common logger from
 * Logger2.getCommonLogger(). The tagged forms put the tag in brackets before the text, so tag
 * "Net" and msg "ok" become "[Net]:ok". The untagged forms pass the text unchanged, and the
 * Throwable form hands the exception itself to logError. Nothing is kept between calls, because
 * each call fetches the common logger again.
 */
package com.zenlavex.common.log;

import com.zenlavex.homemate.common.log.Logger2;

public class LogUtil2 {

    public static void debug(String tag, String msg) {
        // The cast to Object makes this call bind to a logDebug overload that accepts Object.
        Logger2.getCommonLogger().logDebug((Object) ("[" + tag + "]:" + msg));
    }

    public static void error(String tag, String msg) {
        Logger2.getCommonLogger().logError("[" + tag + "]:" + msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.getCommonLogger().logWarn("[" + tag + "]:" + msg);
    }

    public static void info(String tag, String msg) {
        Logger2.getCommonLogger().logInfo((Object) ("[" + tag + "]:" + msg));
    }

    public static void verbose(String tag, String msg) {
        Logger2.getCommonLogger().logVerbose("[" + tag + "]:" + msg);
    }


    public static void debug(String msg) {
        Logger2.getCommonLogger().logDebug((Object) msg);
    }

    public static void error(String msg) {
        Logger2.getCommonLogger().logError(msg);
    }

    public static void warn(String msg) {
        Logger2.getCommonLogger().logWarn(msg);
    }

    public static void info(String msg) {
        Logger2.getCommonLogger().logInfo((Object) msg);
    }

    public static void verbose(String msg) {
        Logger2.getCommonLogger().logVerbose(msg);
    }


    /**
     * The throwable object goes to logError as it is, with no tag and no prefix.
     */
    public static void error(Throwable throwable) {
        Logger2.getCommonLogger().logError(throwable);
    }

}
