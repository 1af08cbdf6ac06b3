/*
 * Three int step values: zero, one and two.
 */
package com.zenlavex.homemate.data;

/**
 * 步骤值常量
 */
public class StepValues {
    public static final int zero = 0;
    public static final int one = 1;
    public static final int two = 2;
}
