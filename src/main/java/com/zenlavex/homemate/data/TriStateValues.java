/*
 * Three int state values: zero, one and two.
 */
package com.zenlavex.homemate.data;

/**
 * 三态值常量
 */
public class TriStateValues {
    public static final int zero = 0;
    public static final int one = 1;
    public static final int two = 2;
}
