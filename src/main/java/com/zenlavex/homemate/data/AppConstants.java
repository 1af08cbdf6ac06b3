package com.zenlavex.homemate.data;

import com.zenlavex.homemate.AppConfig;

/**
 * 应用标识常量：厂家（source/factory）、OEM、日志标签和服务器地址。
 * The factory id is the one the server keys app settings, navigation tabs and product types by;
 * it is the build flavor.
 */
public class AppConstants {

    public static final String FACTORY = AppConfig.FLAVOR;
    public static final String FACTORY_ID = FACTORY;
    public static final String FACTORY_NAME = FACTORY;
    public static final String SOURCE = FACTORY;
    public static final String SOURCE_FACTORY = FACTORY;
    public static final String APP_SOURCE = FACTORY;
    public static final String CURRENT_FACTORY = FACTORY;
    public static final String COMPANY_FACTORY_ID = FACTORY;
    public static final String APP_ID = FACTORY;
    public static final String TAB_QUERY_KEY = FACTORY;
    public static final String NAVI_TAB_QUERY_KEY = FACTORY;
    public static final String ADD_HOST_TYPE = "host";
    public static final String FLAVOR = AppConfig.FLAVOR;
    public static final String APP_CHANNEL = AppConfig.FLAVOR;
    public static final String APP_NAME = AppConfig.FLAVOR;
    public static final String CLIENT_TAG = "Android";
    public static final String LOG_TAG = "HM";

    /**
     * OEM of this build; "" is the vendor's own build.
     */
    public static final String OEM_NAME = "";
    public static final String CURRENT_OEM = OEM_NAME;
    public static final String OEM_TYPE = OEM_NAME;
    public static final String oemName = OEM_NAME;
    public static final String oemCode = OEM_NAME;
    public static final String brand = AppConfig.FLAVOR;
    public static String oemSource = LOG_TAG;
    public static final String ezvizAppKey = "";

    /**
     * 1: run without the server (no host lookup, no socket).
     */
    public static final int LOCAL_MODE = 0;

    /**
     * Fallback server host when the host lookup fails; set by the system property
     * homemate.server.host.
     */
    public static String SERVER_IP = System.getProperty("homemate.server.host", "localhost");

    /**
     * Source and OEM sdk flag of an app that embeds the SDK (HomeSdk.initSdk).
     */
    public static String source = SOURCE;
    public static int oemSdk = 0;
}
