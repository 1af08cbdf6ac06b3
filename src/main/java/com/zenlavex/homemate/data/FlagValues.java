/*
 * Two int flag constants, zero and one.
 */
package com.zenlavex.homemate.data;

/**
 * 标志值常量
 */
public class FlagValues {
    public static final int zero = 0;
    public static final int one = 1;
}
