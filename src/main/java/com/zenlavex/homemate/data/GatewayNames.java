/*
 * Two fixed gateway name strings: a master name and a slave name.
 */
package com.zenlavex.homemate.data;

/**
 * 网关名称常量
 */
public class GatewayNames {
    public static final String masterName = "zenlavex_gateway_master";
    public static final String slaveName = "zenlavex_gateway_slave";
}
