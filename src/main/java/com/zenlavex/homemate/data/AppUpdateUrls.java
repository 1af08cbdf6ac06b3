/*
 * Holds one fixed address for fetching an XML update descriptor.
 */
package com.zenlavex.homemate.data;

/**
 * 应用更新URL地址常量
 */
public class AppUpdateUrls {
    public static final String updateUrl = "https://www.vendor.example/software/android/HomeMate.xml";
}
