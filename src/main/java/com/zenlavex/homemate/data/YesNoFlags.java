/*
 * Yes/no integer codes 1 and 0, a third code 2 that BooleanFlags lacks, and YES/NO text.
 */
package com.zenlavex.homemate.data;

/**
 * Description:是否标识
 **/
public class YesNoFlags {

    /**
     * 是
     */
    public static final int flagOne = 1;
    /**
     * 否
     */
    public static final int flagZero = 0;
    public static final int flagTwo = 2;

    public static final String yesText = "YES";
    public static final String noText = "NO";
}
