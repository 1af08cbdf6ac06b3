// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat, not served by Maven Central). Nothing is
// collected or sent: the settings are kept and change nothing.
package com.tencent.stat;

public class StatConfig {
    private static boolean debugEnable;
    private static boolean autoExceptionCaught;
    private static StatReportStrategy statSendStrategy = StatReportStrategy.APP_LAUNCH;
    private static int sendPeriodMinutes;

    public static void setTLinkStatus(boolean status) {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        statSendStrategy = strategy;
    }

    public static void setSendPeriodMinutes(int minutes) {
        sendPeriodMinutes = minutes;
    }

    public static void setCrashKeyValue(String key, String value) {
    }
}
