package com.zenlavex.homemate.data;

/**
 * Description:标识常量
 **/
public class EnumFlags {
    /**
     * 0
     */
    public static final int valueZero = 0;
    /**
     * 1
     */
    public static final int valueOne = 1;
}
