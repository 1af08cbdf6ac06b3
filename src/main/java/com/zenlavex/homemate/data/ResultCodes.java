/*
 * Declared as an interface, so every field is implicitly public static final whether or not the
 * modifiers are written. Any implementing class can refer to these codes unqualified.
 */
package com.zenlavex.homemate.data;

/**
 * 结果码常量
 *
 * Description:结果码
 */
public interface ResultCodes {

    /**
     * Each value is 19999000 plus the number in the constant name, so code5 is 19999005.
     */
    int code1 = 19999001;
    int code2 = 19999002;
    int code4 = 19999004;
    int code5 = 19999005;
    int code6 = 19999006;

    /**
     * -2
     */
    public static final int resultMinusTwo = -2;
    /**
     * -1
     */
    public static final int resultMinusOne = -1;
    /**
     * 0
     */
    public static final int resultZero = 0;

    /**
     * 25
     */
    public static final int result25 = 25;

    /**
     * 26
     */
    public static final int result26 = 26;

    /**
     * 27
     */
    public static final int result27 = 27;

    /**
     * 46
     */
    public static final int result46 = 46;

    /**
     * 47
     */
    public static final int result47 = 47;

    /**
     * 48
     */
    public static final int result48 = 48;

    /**
     * 49
     */
    public static final int result49 = 49;

    /**
     * 54
     */
    public static final int result54 = 54;

    /**
     * 56
     */
    public static final int result56 = 56;

    /**
     * 95
     */
    public static final int result95 = 95;

    /**
     * 96
     */
    public static final int result96 = 96;
}
