package com.zenlavex.homemate.data;

/**
 * Description:开关状态
 **/
public class OnOffStates {

    /**
     * 开
     */
    public static final int stateOn = 1;
    /**
     * 关
     */
    public static final int stateOff = 0;
}
