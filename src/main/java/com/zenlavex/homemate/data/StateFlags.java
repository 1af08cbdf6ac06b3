package com.zenlavex.homemate.data;

/**
 * Description:状态标志
 **/
public class StateFlags {

    /**
     * 1
     */
    public static final int stateOne = 1;

    /**
     * 0
     */
    public static final int stateZero = 0;
}
