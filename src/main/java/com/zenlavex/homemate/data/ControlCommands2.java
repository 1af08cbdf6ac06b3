package com.zenlavex.homemate.data;

/**
 * Description:控制指令
 **/
public class ControlCommands2 {
    /**
     * on
     */
    public static final String commandOn="on";
    /**
     * off
     */
    public static final String commandOff="off";
    /**
     * up
     */
    public static final String commandUp="up";
    /**
     * down
     */
    public static final String commandDown="down";
    /**
     * stop
     */
    public static final String commandStop="stop";
    /**
     * 超重
     */
    public static final String overWeightEvent="overWeight";
    /**
     * 障碍物
     */
    public static final String hitObstacleEvent="hitObstacle";
}
