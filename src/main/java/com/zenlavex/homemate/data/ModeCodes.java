/*
 * Three int mode codes: zero, one and two.
 */
package com.zenlavex.homemate.data;

/**
 * 模式代码常量
 */
public class ModeCodes {
    public static final int zero = 0;
    public static final int one = 1;
    public static final int two = 2;
}
