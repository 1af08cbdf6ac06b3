/*
 * Implements Logger by writing straight to Android's Log. Tagged methods use the caller's tag and
 * untagged ones use the fixed TAG. The error variants that take a Throwable pass it on to Log.e,
 * so its stack trace is logged too. The class is package-private with a private constructor, so
 * getInstance gives the one shared instance. The level constants copy Log's priorities.
 */
package com.zenlavex.common.log;

import android.util.Log;

final class LogcatLogger implements Logger {
    private static final String TAG = "HomeMate";
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    /**
     * ASSERT is the literal 7, which is the same value as Log.ASSERT.
     */
    public static final int ASSERT = 7;

    private LogcatLogger() {

    }

    public static LogcatLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void error(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public void warn(String msg) {
        Log.w(TAG, msg);
    }

    @Override
    public void info(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void verbose(String msg) {
        Log.v(TAG, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    /**
     * The JVM initialises this holder only when getInstance first reads INSTANCE, so the logger is
     * created lazily and exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static LogcatLogger INSTANCE = new LogcatLogger();
    }
}
