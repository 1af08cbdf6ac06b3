/*
 * Integer command codes and a default status value, with each code's hex form noted beside it.
 */
package com.zenlavex.searchgateway.constant;

public class CommandCodes {
    /**
     * 默认
     */
    public static final int STATUS_DEFAULT = 0;
    /**
     * 0x102
     */
    public static final int CMD_FIRST = 258;
    /**
     * 0x13c
     */
    public static final int CMD_SECOND = 316;
    /**
     * 0x142
     */
    public static final int CMD_THIRD = 322;

}
