package com.zenlavex.config;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.vihomelib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 40100313;
    public static final String VERSION_NAME = "4.1.0.313";

    public static final boolean ENABLE_LOG = true;
}
