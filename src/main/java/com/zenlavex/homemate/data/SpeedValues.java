/*
 * Speed values, including twelve = 12 and minusOne = -1, declared out of numeric order.
 */
package com.zenlavex.homemate.data;

/**
 * 速度值常量
 */
public class SpeedValues {
    public static final int zero = 0;
    public static final int twelve = 12;
    public static final int minusOne = -1;
    public static final int one = 1;
    public static final int two = 2;
    public static final int three = 3;
}
