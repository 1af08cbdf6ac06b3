/*
 * Sends and registers in-process broadcasts through the LocalBroadcastManager of the application
 * context, so the intents stay inside this app. Each method silently does nothing when the
 * context, or the intent or receiver, is null. A receiver registered here is removed with
 * unregisterReceiver, which takes the receiver before the context.
 */
package com.zenlavex.homemate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播（LocalBroadcastManager）。
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context context, Intent intent) {
        if (context != null && intent != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
    }

    public static void send(Context context, Intent intent) {
        sendBroadcast(context, intent);
    }

    /**
     * Each call registers the receiver for exactly one action; to hear more actions, call again
     * with the same receiver.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver, Context context) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
        }
    }
}
