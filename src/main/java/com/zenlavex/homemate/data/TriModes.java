/*
 * Integer mode constants 0, 1 and 2, named by value.
 */
package com.zenlavex.homemate.data;

/**
 * Description:三个mode常量
 **/
public class TriModes {

    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
}
