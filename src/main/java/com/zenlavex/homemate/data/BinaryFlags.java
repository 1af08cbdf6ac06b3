/*
 * Integer constants pairing flagOne with 1 and flagZero with 0.
 */
package com.zenlavex.homemate.data;

/**
 * @Package com.zenlavex.homemate.data
 * @Description: 二进制标识。如1/0.
 */
public class BinaryFlags {
    public static final int flagOne = 1;
    public static final int flagZero = 0;
}
