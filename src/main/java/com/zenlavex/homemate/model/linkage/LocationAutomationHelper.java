/*
 * Reaches the location automation class and the Amap location client by reflection, with no
 * compile-time reference to either. Each method looks up its class by name, finds the method it
 * needs and invokes it. Any exception, including a missing class or method, is caught and printed,
 * so the call then has no effect.
 */
package com.zenlavex.homemate.model.linkage;

import java.lang.reflect.Method;

/**
 * 距离自动化
 */

public class LocationAutomationHelper {

    /**
     * 类全路径名
     */
    private static final String AUTOMATION_CLASS_NAME = "com.zenlavex.homemate.model.automation.LocationAutomation";

    /**
     * 释放距离自动化
     */
    public static void releaseLocationAutomation() {
        try {
            Class<?> o = Class.forName(AUTOMATION_CLASS_NAME);
            Method getInstance = o.getMethod("getInstance");
            // The object returned by getInstance is the instance that release is then invoked on.
            Object object = getInstance.invoke(new Object());
            Method release = o.getMethod("release");
            release.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查距离自动化
     */
    public static void checkLocationAutomation() {
        try {
            Class<?> o = Class.forName(AUTOMATION_CLASS_NAME);
            Method getInstance = o.getMethod("getInstance");
            Object object = getInstance.invoke(new Object());
            // Same lookup as in releaseLocationAutomation, but the no-argument
            // checkLocationAutomation method is called on the instance.
            Method checkLocationAutomation = o.getMethod("checkLocationAutomation");
            checkLocationAutomation.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置高德ApiKey
     */
    public static void setAmapApiKey(String keyName) {
        try {
            Class<?> o = Class.forName("com.amap.api.location.AMapLocationClient");
            Method setApiKey = o.getMethod("setApiKey", String.class);
            // The null receiver means setApiKey is invoked as a static method with the given key.
            setApiKey.invoke(null, keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
