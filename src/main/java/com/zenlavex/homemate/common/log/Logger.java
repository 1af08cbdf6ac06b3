/*
 * Declares the logging contract: a tag setter that returns a Logger, an init step taking a
 * context, a type and two mode flags, and debug, info, warn and error methods, several with a
 * tagged variant taking an extra string.
 */
package com.zenlavex.homemate.common.log;

import android.content.Context;

/**
 * 自定义日志接口
 */
public interface Logger {

    Logger setTag(String tag);

    void init(Context context, int type, boolean classifyMode, boolean aglimentMode);

    void logTagged(String info, String fileName);

    void logDebug(String info);

    void logDebugTagged(String info, String fileName);

    void logInfo(String info);

    void logInfoTagged(String info, String lineInfo);

    void logWarn(String info);

    void logWarnTagged(String info, String lineInfo);

    void logError(String info);
}
