/*
 * Yes/no flags as the integers 1 and 0, plus matching uppercase text forms YES and NO.
 */
package com.zenlavex.homemate.data;

/**
 * Description:是否标识
 **/
public class BooleanFlags {

    /**
     * 是
     */
    public static final int flagTrue = 1;
    /**
     * 否
     */
    public static final int flagFalse = 0;

    public static final String yesText = "YES";
    public static final String noText = "NO";
}
