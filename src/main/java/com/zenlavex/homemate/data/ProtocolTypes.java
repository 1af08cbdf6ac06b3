/*
 * Protocol type integer codes 2, 3, 5, 6 and 7; 1 and 4 have no constant.
 */
package com.zenlavex.homemate.data;

/**
 * Description:协议类型
 **/
public class ProtocolTypes {
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFive = 5;
    public static final int typeSix = 6;
    public static final int typeSeven = 7;
}
