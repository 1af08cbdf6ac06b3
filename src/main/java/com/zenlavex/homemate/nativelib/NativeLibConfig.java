/*
 * Folder and ABI names used to build the paths for downloaded and copied native libraries.
 */
package com.zenlavex.homemate.nativelib;

/**
 * 定义so库的存储路径常量
 */
public class NativeLibConfig {

    //应用私有存储下So文件夹的名称
    public static final String SO_DIR_NAME = "SoFiles";

    public static final String LIBS_DIR_NAME = "libs";

    public static final String ARM64_ABI = "arm64-v8a";

    public static final String ARMV7_ABI = "armeabi-v7a";

}
