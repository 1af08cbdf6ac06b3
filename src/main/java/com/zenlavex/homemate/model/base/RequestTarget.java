package com.zenlavex.homemate.model.base;

/**
 * Desc:请求目标地址类型。网关模式，服务器模式，全部模式。
 *
 */

public class RequestTarget {
    /**
     * 请求所有模式
     */
    public static final int STATE_ALL = 0;

    /**
     * 仅请求本地网关
     */
    public static final int STATE_LOCAL = 1;

    /**
     * 仅请求远程服务器
     */
    public static final int STATE_SERVER = 2;
}
