package com.zenlavex.homemate.data;

/**
 * Description:开关动作常量
 **/
public class SwitchActions {

    /**
     * 开
     */
    public static final String actionOpen = "open";
    /**
     * 关
     */
    public static final String actionClose = "close";
}
