package com.zenlavex.homemate.data;

/**
 * Description:回调错误码
 **/
public class ErrorCodes {
    /**
     * -2
     */
    public static final int errorMinusTwo = -2;

    /**
     * 0
     */
    public static final int errorZero = 0;
    /**
     * 1
     */
    public static final int errorOne = 1;
    /**
     * 2
     */
    public static final int errorTwo = 2;
    /**
     * 380000
     */
    public static final int error380000 = 380000;
    /**
     * 380001
     */
    public static final int error380001 = 380001;
    /**
     * 380002
     */
    public static final int error380002 = 380002;

    /**
     * 381000
     */
    public static final int error381000 = 381000;


    /**
     * 381001
     */
    public static final int error381001 = 381001;

    /**
     * 381002
     */
    public static final int error381002 = 381002;

    /**
     * 381003
     */
    public static final int error381003 = 381003;

    /**
     * 381004
     */
    public static final int error381004 = 381004;

    /**
     * 381005
     */
    public static final int error381005 = 381005;


    /**
     * 381006
     */
    public static final int error381006 = 381006;

    /**
     * 381007
     */
    public static final int error381007 = 381007;
}
