/*
 * Build-time constants for this application variant: its identity, build type, flavor and version,
 * plus five feature switches. Only FEATURE_K is on. As compile-time constants, these values are
 * copied into the code that uses them.
 */
package com.zenlavex.homemate;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.smarthome.acmehome";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "acmehome";
    public static final int VERSION_CODE = 40207308;
    public static final String VERSION_NAME = "4.2.7.308";
    public static final boolean FEATURE_G = false;
    public static final boolean FEATURE_H = false;
    public static final boolean FEATURE_I = false;
    public static final boolean FEATURE_J = false;
    public static final boolean FEATURE_K = true;
}
