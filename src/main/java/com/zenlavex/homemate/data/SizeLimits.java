package com.zenlavex.homemate.data;

/**
 * Description:尺寸限制
 **/
public class SizeLimits {
    /**
     * 4
     */
    public static final int limitFour = 4;
    /**
     * 8
     */
    public static final int limitEight = 8;
    /**
     * 12
     */
    public static final int limitTwelve = 12;
    /**
     * 30
     */
    public static final int limitThirty = 30;

    /**
     * 50
     */
    public static final int limitFifty = 50;
    /**
     * 100
     */
    public static final int limitHundred = 100;
}
