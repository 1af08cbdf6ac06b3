/*
 * Result status ints: zero, one and minusOne (-1).
 */
package com.zenlavex.homemate.data;

/**
 * 结果状态值常量
 */
public class ResultStatus {
    public static final int zero = 0;
    public static final int one = 1;
    public static final int minusOne = -1;
}
