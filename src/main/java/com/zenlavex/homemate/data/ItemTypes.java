package com.zenlavex.homemate.data;

/**
 * Description:类型常量
 **/
public class ItemTypes {
    /**
     * device
     */
    public static final String typeDevice = "device";
    /**
     * scene
     */
    public static final String typeScene = "scene";
}
