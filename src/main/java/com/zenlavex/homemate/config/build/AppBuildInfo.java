/*
 * Compile-time constants describing this build: release type, debug switch off, library jar name,
 * channel, and version code and name.
 */
package com.zenlavex.homemate.config.build;

public final class AppBuildInfo {
    public static final boolean DEBUG = false;
    public static final String JAR_NAME = "com.zenlavex.homemate.lib.jar";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "";
    public static final int VERSION_CODE = 30303200;
    public static final String VERSION_NAME = "3.3.3.200";
}
