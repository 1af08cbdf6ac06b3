/*
 * Builds a per-uid preference key for socket models and checks its context and uid arguments
 * without storing anything.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.text.TextUtils;

public class SocketModelCache {
    private static final String TAG = "a";

    /**
     * For uid "ABC" this returns "socketModel_ABC".
     */
    protected static String socketModelKey(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append("socketModel_");
        builder.append(uid);
        return builder.toString();
    }

    public static void checkArgs(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        //do nothings, not save

    }
}
