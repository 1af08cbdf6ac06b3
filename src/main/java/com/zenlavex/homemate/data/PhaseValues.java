/*
 * Three int phase values: zero, one and two.
 */
package com.zenlavex.homemate.data;

/**
 * 相位值常量
 */
public class PhaseValues {
    public static final int zero = 0;
    public static final int one = 1;
    public static final int two = 2;
}
