/*
 * Two int switch values, zero and one.
 */
package com.zenlavex.homemate.data;

/**
 * 开关值常量
 */
public class SwitchValues {
    public static final int zero = 0;
    public static final int one = 1;
}
