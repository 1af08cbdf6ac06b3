/*
 * Two int toggle flags, zero and one.
 */
package com.zenlavex.homemate.data;

/**
 * 开关标志值常量
 */
public class ToggleFlags {
    public static final int zero = 0;
    public static final int one = 1;
}
