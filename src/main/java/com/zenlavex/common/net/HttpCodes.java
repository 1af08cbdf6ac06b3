/*
 * Status codes. HTTP_OK is the HTTP success code, and CODE_SUCCESS and CODE_FAILURE are the status
 * values read from response bodies. A body "code" of 200 maps to CODE_SUCCESS. CODE_TIMEOUT and
 * CODE_UNKNOWN_HOST are derived from request exceptions.
 */
package com.zenlavex.common.net;

/**
* @ClassName HttpCodes.java
* @Description Http Code枚举
*/
public class HttpCodes {
    public static final int HTTP_OK = 200;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;
    public static final int CODE_TIMEOUT = 408;
    public static final int CODE_UNKNOWN_HOST = 400;
}
