package com.zenlavex.homemate.data;

/**
 * Description:标识常量
 **/
public class FlagConstants {

    /**
     * 1
     */
    public static final int flagOne = 1;
}
