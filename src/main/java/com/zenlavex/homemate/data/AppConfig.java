package com.zenlavex.homemate.data;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.NetworkUtil;

/**
 * 运行时开关：测试/调试模式、日志、登录与同步等待。The build's constants stand in
 * com.zenlavex.homemate.AppConfig; these are the switches the app sets while it runs.
 */
public class AppConfig {

    public static boolean isDebugMode = false;
    public static boolean isTestMode = false;
    public static boolean isNotTestNorOffline = true;
    public static boolean isLoginPending = false;
    public static boolean isSyncPending = false;
    /**
     * Logger2's print switch at start; true keeps Logger2's own default.
     */
    public static boolean isEnabledByDefault = true;

    /**
     * True while the phone has a network connection.
     */
    public static boolean isNetworkReady() {
        return NetworkUtil.isNetworkConnected(ViHomeApplication.getContext());
    }
}
