package com.zenlavex.homemate.core.load.loadtable;

/**
 * @ClassName LoadTableConstants
 * @Description 加载数据常量表
 */
public class LoadTableConstants {
    /**
     * 超时时间,最短
     */
    public static final int TIMEOUT_SHORT = 4000;

    /**
     * 超时时间,中等时间
     */
    public static final int TIMEOUT_MEDIUM = 6000;

    /**
     * 超时时间,最长
     */
    public static final int TIMEOUT_LONG = 12000;

    /**
     * 检查超时时间
     */
    public static final int TIMEOUT_CHECK = 6000;

    /**
     * 最大超时时间
     */
    public static final int TIMEOUT_MAX = 60000;

    /**
     * 超时最高时间
     */
    public static final int TIMEOUT_HUGE = 100000;

    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY = 2;

    /**
     * 重试次数最少
     */
    public static final int RETRY_SHORT = 4;
    /**
     * 重试次数中等
     */
    public static final int RETRY_MEDIUM = 5;

    /**
     * 分页加载的数量
     */
    public static final int PAGE_SIZE = 50;

}
