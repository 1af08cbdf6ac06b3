package com.zenlavex.homemate.common.patch;

/**
 * Package: com.zenlavex.homemate.common.patch
 * ClassName: PatchConstants
 * Description: 补丁相关的常量定义
 */
public class PatchConstants {
    /**
     * 补丁列表下载路径
     */
    public static final String PATCH_LIST_URL = "http://203.0.113.10:8080/app_android_apatchlist.xml";
    /**
     * 补丁存放的目录
     */
    public static final String PATCH_DIR_NAME = "apatch";
    /**
     * 补丁文件的后缀名字
     */
    public static final String PATCH_SUFFIX = ".apatch";
    /**
     * 网络连接超时时间
     */
    public static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * 数据 读取超时时间
     */
    public static final int READ_TIMEOUT_MS = 5000;
}
