package com.zenlavex.homemate.data;

/**
 * Description:切换状态
 **/
public class ToggleState {

    /**
     * 关
     */
    public static final int toggleOff = 0;
    /**
     * 开
     */
    public static final int toggleOn = 1;
}
