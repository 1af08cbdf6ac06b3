package com.zenlavex.homemate.data;

/**
 * Description:模式设置
 **/
public class OptionFlags {
    /**
     * 0
     */
    public static final int optionZero = 0;
    /**
     * 1
     */
    public static final int optionOne = 1;
}
