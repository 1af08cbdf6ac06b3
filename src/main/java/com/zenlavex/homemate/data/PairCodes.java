package com.zenlavex.homemate.data;

/**
 * Description:配对状态
 **/
public class PairCodes {

    /**
     * 1
     */
    public static final int codeOne = 1;

    /**
     * 2
     */
    public static final int codeTwo = 2;
}
