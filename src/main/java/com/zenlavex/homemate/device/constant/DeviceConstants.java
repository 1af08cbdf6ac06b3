/*
 * Declares public static final integer constants, each named after the number it holds.
 */
package com.zenlavex.homemate.device.constant;

public class DeviceConstants {

    public static final int valueFive = 5;
    public static final int valueSix = 6;
    public static final int valueTwelve = 12;
    public static final int valueFifteen = 15;
    public static final int valueNineteen = 19;
    public static final int valueTwenty = 20;

}
