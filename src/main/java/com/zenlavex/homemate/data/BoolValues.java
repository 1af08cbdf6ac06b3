/*
 * Two int constants, one and zero, used as boolean flags.
 */
package com.zenlavex.homemate.data;

/**
 * 布尔值常量
 */
public class BoolValues {
    public static final int one = 1;
    public static final int zero = 0;
}
