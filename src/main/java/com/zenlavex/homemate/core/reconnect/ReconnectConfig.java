/*
 * Plain holder for reconnect parameters: device uid, command, request config, reconnect type,
 * login type, force flag and current target, with accessors and toString. Its target codes match
 * those in ReconnectAction. Its login-type codes are reversed: here 0 means remote and 1 means
 * local, while ReconnectAction uses 0 for local. A login type copied between the two classes
 * therefore has to be translated.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.model.base.RequestConfig;

public class ReconnectConfig {
    // 0:重连hub;1:重连server
    public static final int TARGET_SERVER = 1;
    /**
     * Same numeric values as ReconnectAction.TARGET_HUB and TARGET_SERVER.
     */
    public static final int TARGET_HUB = 0;

    // 最后一次的连接方式，0：非局域网登录；1：局域网登录
    public static final int LOGIN_TYPE_REMOTE = 0;
    public static final int LOGIN_TYPE_LOCAL = 1;

    public static final int FLAG_FORCE = 1;

    // 设备uid
    private String uid;
    // 指令
    private int cmd;
    // 请求指令的参数
    private RequestConfig requestConfig;
    /**
     * Carries a target code, in the same way ReconnectAction's reconnectType does.
     */
    private int reconnectType;

    // 最后一次连接的方式，0：非局域网登录；1：局域网登录
    private int loginType;

    private boolean forceReconnect;

    // 0:重连hub;1:重连server
    private int currentTarget;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public int getReconnectType() {
        return reconnectType;
    }

    public void setReconnectType(int reconnectType) {
        this.reconnectType = reconnectType;
    }

    public boolean isForceReconnect() {
        return forceReconnect;
    }

    public void setForceReconnect(boolean forceReconnect) {
        this.forceReconnect = forceReconnect;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Expects this class's LOGIN_TYPE_REMOTE (0) or LOGIN_TYPE_LOCAL (1).
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getCurrentTarget() {
        return currentTarget;
    }

    public void setCurrentTarget(int currentTarget) {
        this.currentTarget = currentTarget;
    }

    @Override
    public String toString() {
        return "ReconnectConfig{" +
                "uid='" + uid + '\'' +
                ", cmd=" + cmd +
                ", requestConfig=" + requestConfig +
                ", reconnectType=" + reconnectType +
                ", loginType=" + loginType +
                ", forceReconnect=" + forceReconnect +
                ", currentTarget=" + currentTarget +
                '}';
    }
}
