package com.zenlavex.homemate.data;

/**
 * @Package com.zenlavex.homemate.data
 */
public class MessageFormat {
    // 185
    public static final int code185 = 185;
    // 353
    public static final int code353 = 353;
    // 385
    public static final int code385 = 385;
    //id=开头
    public static final String idPrefix = "id=";
    // content=
    public static final String contentPrefix = "content=";
}
