package com.zenlavex.homemate.data;

/**
 * 等级代码常量
 */
public class LevelCodes {
    /**
     * Levels 0 to 2; callers inline the numbers.
     */
    public static final int zero = 0;
    public static final int one = 1;
    public static final int two = 2;
}
