package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * Network checks under the names some screens call; NetworkUtil does the work.
 */
public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
