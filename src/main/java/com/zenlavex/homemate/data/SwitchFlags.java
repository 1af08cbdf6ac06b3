package com.zenlavex.homemate.data;

/**
 * Description:开关标识
 **/
public class SwitchFlags {

    /**
     * 1
     */
    public static final int flagOne = 1;
    /**
     * 0
     */
    public static final int flagZero = 0;
}
