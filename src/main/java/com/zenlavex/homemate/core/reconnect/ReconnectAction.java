/*
 * Mutable description of one reconnect attempt: the uid and command it serves, its request
 * configuration, target and login mode, a force flag and the listener to notify. The hub and
 * server result codes start at -1 and change only through their setters. Callers such as
 * ReconnectHandler fill an instance through setters and pass it to the reconnect manager. Apart
 * from accessors and toString, its only logic is isNoNeedNetwork, which checks both its own
 * request config and the config of an attached command.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

public class ReconnectAction {
    // 0:重连hub;1:重连server
    public static final int TARGET_HUB = 0;
    public static final int TARGET_SERVER = 1;

    // 0：局域网登录；1：互联网重连；
    public static final int LOGIN_TYPE_LOCAL = 0;
    public static final int LOGIN_TYPE_REMOTE = 1;

    private static final int FLAG_OFF = 0;
    private static final int FLAG_ON = 1;
    private String uid;
    private int cmd;
    private RequestConfig requestConfig;
    /**
     * ReconnectHandler sets this to TARGET_HUB for every action it builds, including server
     * actions.
     */
    private int reconnectType;
    private boolean forceReconnect;
    private int loginType;
    /**
     * Defaults to 0, which equals TARGET_HUB, until a setter changes it.
     */
    private int currentTarget;
    /**
     * Optional attached request, consulted by isNoNeedNetwork alongside requestConfig.
     */
    private CommandRequest command;

    /**
     * -1 means no result has been stored yet; hub and server outcomes are kept separately.
     */
    private int reconnectHubResult = -1;
    private int reconnectServerResult = -1;
    private ReconnectListener reconnectListener;

    /**
     * Leaves every field at its default so it can be filled through setters, as
     * ReconnectHandler.buildAction does.
     */
    public ReconnectAction() {

    }

    /**
     * Does not set loginType, currentTarget or command, so they remain 0, 0 and null.
     */
    public ReconnectAction(String uid, int cmd, RequestConfig requestConfig, int reconnectType,
                           boolean forceReconnect, ReconnectListener reconnectListener) {
        this.uid = uid;
        this.cmd = cmd;
        this.requestConfig = requestConfig;
        this.reconnectType = reconnectType;
        this.forceReconnect = forceReconnect;
        this.reconnectListener = reconnectListener;
    }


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

    public int getLoginType() {
        return loginType;
    }

    /**
     * Expects one of the LOGIN_TYPE_* values defined in this class.
     */
    public void setLoginType(int localMode) {
        this.loginType = localMode;
    }

    public boolean isForceReconnect() {
        return forceReconnect;
    }

    public void setForceReconnect(boolean forceReconnect) {
        this.forceReconnect = forceReconnect;
    }

    public int getCurrentTarget() {
        return currentTarget;
    }

    public void setCurrentTarget(int currentTarget) {
        this.currentTarget = currentTarget;
    }

    public ReconnectListener getReconnectListener() {
        return reconnectListener;
    }

    public void setReconnectListener(ReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    public CommandRequest getCommand() {
        return command;
    }

    public void setCommand(CommandRequest command) {
        this.command = command;
    }

    /**
     * Because && binds tighter than ||, each side null-checks its own config before reading the
     * flag. The result is true if either config sets isNoNeedNetwork, and false when both configs
     * are absent.
     */
    public boolean isNoNeedNetwork() {
        return requestConfig != null && requestConfig.isNoNeedNetwork ||
                command != null && command.getRequestConfig() != null && command.getRequestConfig().isNoNeedNetwork;
    }

    public int getReconnectHubResult() {
        return reconnectHubResult;
    }

    public void setReconnectHubResult(int reconnectHubResult) {
        this.reconnectHubResult = reconnectHubResult;
    }

    public int getReconnectServerResult() {
        return reconnectServerResult;
    }

    public void setReconnectServerResult(int reconnectServerResult) {
        this.reconnectServerResult = reconnectServerResult;
    }

    /**
     * Includes the listener, so the output also carries that listener's own toString.
     */
    @Override
    public String toString() {
        return "ReconnectAction{" +
                "uid='" + uid + '\'' +
                " cmd=" + cmd +
                " reconnectType=" + reconnectType +
                " loginType=" + loginType +
                " forceReconnect=" + forceReconnect +
                " currentTarget=" + currentTarget +
                " requestConfig=" + requestConfig +
                " command=" + command +
                " reconnectHubResult=" + reconnectHubResult +
                " reconnectServerResult=" + reconnectServerResult +
                " reconnectListener=" + reconnectListener +
                '}';
    }
}
