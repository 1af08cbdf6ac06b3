/*
 * Wraps Context.startService: null arguments are ignored, and a RuntimeException thrown by the
 * start is logged rather than passed to the caller. Both start overloads lead to startService.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 启动后台服务。A start the system refuses (the app is in the background) is logged, not thrown.
 */
public class ServiceStarter {

    public static void startService(Context context, Intent intent) {
        // A null context or intent makes the call a silent no-op.
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    public static void start(Context context, Intent intent) {
        startService(context, intent);
    }

    public static void start(Context context, Class<? extends Service> serviceClass) {
        // The Intent is built from the context, so a null context starts nothing.
        if (context != null) {
            startService(context, new Intent(context, serviceClass));
        }
    }
}
