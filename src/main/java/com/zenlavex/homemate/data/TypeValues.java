/*
 * Two int type values, one and two.
 */
package com.zenlavex.homemate.data;

/**
 * 类型值常量
 */
public class TypeValues {
    public static final int one = 1;
    public static final int two = 2;
}
