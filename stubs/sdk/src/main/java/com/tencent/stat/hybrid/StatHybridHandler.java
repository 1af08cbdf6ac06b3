// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat, not served by Maven Central). Nothing is
// collected or sent: no H5 page is tracked.
package com.tencent.stat.hybrid;

import android.content.Context;

public class StatHybridHandler {

    public static void init(Context context) {
    }
}
