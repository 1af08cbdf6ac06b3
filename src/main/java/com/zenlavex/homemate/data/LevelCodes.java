/*
 * Level numbers 0 to 2; levelOne and levelTwo equal one and two, so the pairs are interchangeable.
 */
package com.zenlavex.homemate.data;

/**
 * 等级代码常量
 *
 * Description:档位数字
 */
public class LevelCodes {
    public static final int zero = 0;
    public static final int one = 1;
    public static final int two = 2;

    /**
     * 1
     */
    public static final int levelOne = 1;
    /**
     * 2
     */
    public static final int levelTwo = 2;
}
