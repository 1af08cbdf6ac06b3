/*
 * Integer mode codes: modeAuto is 1, and the other constants carry 2, 6, 7 and 12.
 */
package com.zenlavex.homemate.data;

/**
 * Description:模式值/标识
 **/
public class ControlModes {

    public static final int modeTwelve = 12;
    public static final int modeSix = 6;
    public static final int modeSeven = 7;
    public static final int modeTwo = 2;
    public static final int modeAuto = 1;
}
