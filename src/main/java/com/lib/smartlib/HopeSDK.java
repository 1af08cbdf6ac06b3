/*
 * Keeps the SDK's settings in static fields shared by the whole process; each init or setDebug
 * call replaces the earlier values.
 */
package com.lib.smartlib;

import android.content.Context;

/**
 * 音乐服务SDK的入口：保存应用的接入信息（appId、appKey、appSecret）和调试开关，供HopeLoginBusiness等使用。
 */
public class HopeSDK {

    private static Context context;
    private static String appId;
    private static String appKey;
    private static String appSecret;
    private static boolean debug;

    public static void init(Context context, String appId, String appKey, String appSecret) {
        // Prefers the application context, which lives as long as the process, and falls back to
        // the given one when that is null.
        HopeSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HopeSDK.appId = appId;
        HopeSDK.appKey = appKey;
        HopeSDK.appSecret = appSecret;
    }

    public static void setDebug(boolean debug) {
        HopeSDK.debug = debug;
    }
}
