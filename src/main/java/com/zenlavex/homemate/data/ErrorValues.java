package com.zenlavex.homemate.data;

/**
 * Description:错误值
 **/
public class ErrorValues {
    /**
     * -1
     */
    public static final int errorMinusOne = -1;

    /**
     * -2
     */
    public static final int errorMinusTwo = -2;

    /**
     * -11
     */
    public static final int errorMinusEleven = -11;
}
