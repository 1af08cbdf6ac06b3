// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): its debug log.
package com.danale.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
