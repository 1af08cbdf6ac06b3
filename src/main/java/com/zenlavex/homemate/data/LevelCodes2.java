package com.zenlavex.homemate.data;

/**
 * Description:档位数字
 **/
public class LevelCodes2 {

    /**
     * 1
     */
    public static final int levelOne = 1;
    /**
     * 2
     */
    public static final int levelTwo = 2;
}
