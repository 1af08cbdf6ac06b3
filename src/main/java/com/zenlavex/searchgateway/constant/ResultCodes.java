/*
 * Integer status values for a finished, failed or still running operation.
 */
package com.zenlavex.searchgateway.constant;

public class ResultCodes {
    /** 成功 */
    public static final int SUCCESS = 0;
    /** 失败 */
    public static final int FAILURE = 1;
    /** 进行中 */
    public static final int PENDING = 2;
}
