// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat, not served by Maven Central). Nothing is
// collected or sent: the track log is dropped.
package com.tencent.stat;

public class StatTrackLog {

    public static void log(Object message) {
    }
}
