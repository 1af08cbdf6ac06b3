package com.zenlavex.common.http;

/**
 * @ClassName NetWorkException.java
 * @Description 网络请求异常
 */
public class NetWorkException extends Exception {
}
