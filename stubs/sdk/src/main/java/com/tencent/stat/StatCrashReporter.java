// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat, not served by Maven Central). Nothing is
// collected or sent: it installs no crash handler and calls no callback.
package com.tencent.stat;

import android.content.Context;

public class StatCrashReporter {
    private static final StatCrashReporter INSTANCE = new StatCrashReporter();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return INSTANCE;
    }

    public void setJavaCrashHandlerStatus(boolean status) {
    }

    public void setJniNativeCrashStatus(boolean status) {
    }

    public void setEnableInstantReporting(boolean enable) {
    }

    public void addCrashCallback(StatCrashCallback callback) {
    }
}
