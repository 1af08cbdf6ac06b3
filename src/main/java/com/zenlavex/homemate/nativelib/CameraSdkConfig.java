/*
 * Constants for fetching and storing a camera native library. They give the library and archive
 * names, its version, and the key under which a stored version is kept. Each ABI also has its own
 * download address and MD5 value.
 */
package com.zenlavex.homemate.nativelib;

/**
 * 萤石/睿视网络有关配置
 */
public class CameraSdkConfig {

    /**
     * so库的名称
     */
    public static final String SDK_NAME = "YSCameraSdk";

    /**
     * so库zip包的名称
     */
    public static final String SDK_ZIP_NAME = "YSCameraSdk_So.zip";

    /**
     * so库的版本号
     */
    public static final String SDK_VERSION = "V4.8.8";

    /**
     * 需要保存的当前版本的so库版本的 键名
     */
    public static final String VERSION_KEY = "YsCamera_so_version";

    /**
     * 64位和32位so库zip包的下载地址及其MD5
     */

    public static final String ARM64_DOWNLOAD_URL = "http://firmware.vendor.example/SoFile/YsCameraSDK/arm64-v8a/YsCameraSDK_V4.8.8.zip";

    /**
     * This hash goes with the 64-bit archive address above, and the next one goes with the 32-bit
     * archive.
     */
    public static final String ARM64_MD5 = "4096f500a9a1b700928b073e5e9f1564";

    public static final String ARMV7_DOWNLOAD_URL = "http://firmware.vendor.example/SoFile/YsCameraSDK/armeabi-v7a/YsCameraSDK_V4.8.8.zip";

    public static final String ARMV7_MD5 = "bc3a3bd74571e696bcd160fa206f5df7";

}
