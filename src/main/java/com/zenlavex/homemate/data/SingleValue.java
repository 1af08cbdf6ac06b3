/*
 * Holds a single int constant equal to one.
 */
package com.zenlavex.homemate.data;

/**
 * 单值常量
 */
public class SingleValue {
    public static final int one = 1;
}
