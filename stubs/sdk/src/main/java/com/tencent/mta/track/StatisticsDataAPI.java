// Stand-in for the Tencent MTA tracking API (com.tencent.mta.track, not served by Maven Central).
// Nothing is collected or sent.
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static final StatisticsDataAPI INSTANCE = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return INSTANCE;
    }
}
