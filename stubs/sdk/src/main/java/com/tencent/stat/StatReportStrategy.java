// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat, not served by Maven Central). Nothing is
// collected or sent: how reports would be sent.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, ONLY_WIFI, BATCH, APP_LAUNCH, DEVELOPER, PERIOD, ONLY_WIFI_NO_CACHE
}
