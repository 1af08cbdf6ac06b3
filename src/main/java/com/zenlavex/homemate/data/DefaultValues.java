/*
 * Holds a single int default value, zero.
 */
package com.zenlavex.homemate.data;

/**
 * 默认值常量
 */
public class DefaultValues {
    public static final int zero = 0;
}
