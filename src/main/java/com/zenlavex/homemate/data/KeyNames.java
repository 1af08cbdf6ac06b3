package com.zenlavex.homemate.data;

/**
 * Description:键名
 **/
public class KeyNames {

    /**
     * pk
     */
    public static final String pkName = "pk";
    /**
     * dk
     */
    public static final String dkName = "dk";
}
