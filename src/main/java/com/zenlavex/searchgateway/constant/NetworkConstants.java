/*
 * Shared port number and charset name for network messages.
 */
package com.zenlavex.searchgateway.constant;

public class NetworkConstants {
    public static final int PORT = 10000;
    public static final String CHARSET = "utf-8";
}
