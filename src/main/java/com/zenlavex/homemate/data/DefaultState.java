package com.zenlavex.homemate.data;

/**
 * Description:默认值
 **/
public class DefaultState {

    /**
     * 默认值
     */
    public static final int defaultValue = 0;
}
