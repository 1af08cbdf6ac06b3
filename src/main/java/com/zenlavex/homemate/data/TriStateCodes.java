package com.zenlavex.homemate.data;

/**
 * Description:三态常量
 **/
public class TriStateCodes {

    /**
     * 0
     */
    public static final int codeZero = 0;
    /**
     * 1
     */
    public static final int codeOne = 1;
    /**
     * 2
     */
    public static final int codeTwo = 2;
}
