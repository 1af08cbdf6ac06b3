// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat, not served by Maven Central). Nothing is
// collected or sent: a crash callback, which this stand-in never calls.
package com.tencent.stat;

public interface StatCrashCallback {
    void onJniNativeCrash(String tombstoneMsg);

    void onJavaCrash(Thread thread, Throwable throwable);
}
