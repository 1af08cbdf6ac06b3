/*
 * Network constants: default port 40000 and three timeouts, 6000, 500 and 300, in falling order.
 */
package com.zenlavex.homemate.data;

/**
 * Description:和网络相关的配置常量
 **/
public class NetworkConfig {
    public static final int defaultPort = 40000;
    public static final int longTimeout = 6000;
    public static final int mediumTimeout = 500;
    public static final int shortTimeout = 300;

}
