/*
 * Holds three string code constants, each named after its own value.
 */
package com.zenlavex.homemate.model.push;

public class PushCodes {
    public static final String CODE_201 = "201";
    public static final String CODE_202 = "202";
    public static final String CODE_203 = "203";
}
