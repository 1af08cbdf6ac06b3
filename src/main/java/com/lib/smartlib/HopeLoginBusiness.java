/*
 * One eagerly created instance holds the token in a volatile field, so a token set on one thread
 * is seen on the others.
 */
package com.lib.smartlib;

/**
 * 音乐服务的登录状态：登录后得到的token，绑定音乐设备时随请求发送；未登录时为null。
 */
public class HopeLoginBusiness {

    private static final HopeLoginBusiness instance = new HopeLoginBusiness();

    private volatile String token;

    public static HopeLoginBusiness getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
