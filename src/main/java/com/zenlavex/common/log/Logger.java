/*
 * Logging contract with a tagged and an untagged method for each level, plus two error methods
 * that also take a Throwable. LogcatLogger implements it on top of Android's Log.
 */
package com.zenlavex.common.log;

public interface Logger {

    void debug(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);

    void error(String msg, Throwable throwable);

    void error(String tag, String msg);

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void debug(String msg);

    void error(String msg);

    void warn(String msg);

    void info(String msg);

    void verbose(String msg);

}
