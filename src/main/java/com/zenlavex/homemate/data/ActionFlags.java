package com.zenlavex.homemate.data;

/**
 * Description:动作操作
 **/
public class ActionFlags {
    /**
     * 0
     */
    public static final int actionZero = 0;

    /**
     * 1
     */
    public static final int actionOne = 1;
}
