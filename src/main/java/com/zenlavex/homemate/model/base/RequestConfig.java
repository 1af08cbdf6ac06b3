/*
 * Describes how one request is routed. state limits it to gateway, server or both using
 * RequestTarget codes, target says which to try first, and type and requestConf tune sending and
 * retries. The static factories build common setups from the current network type, the stored
 * socket mode and the login state. compatRequestConfig lays a caller's config over a default one,
 * field by field.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.Serializable;

/**
 * 请求模式，网关间的切换。
 */
public class RequestConfig implements Serializable {

    /**
     * 请求方式。可参考{@link RequestTarget}.
     */
    public int state;

    /**
     * 请求类型：0普通请求，1只请求，2只请求一次。
     */
    public int type = 0;

    /**
     * 优先目标：0网关，1服务器。
     */
    public int target;

    /**
     * 初始化时的优先目标：0网关，1服务器。
     */
    public int originalTarget;

    /**
     * 请求重试配置
     */
    public RequestConf requestConf;

    /**
     * 是否不需要网络。
     */
    public boolean isNoNeedNetwork = false;

    /**
     * 获取网关请求配置。
     *
     * @param uid 网关uid
     */
    public static RequestConfig getHubConfig(Context context, String uid) {
        RequestConfig config = new RequestConfig();
        int networkType = NetworkUtil.getNetworkType(context);
        // 网络类型为1或3时可请求所有模式，否则只请求服务器
        if (networkType == 1 || networkType == 3) {
            config.state = RequestTarget.STATE_ALL;
            int socketMode = SocketModeStore.getSocketMode(context, uid);
            // A stored socket mode of 0 makes the gateway the first target, and any other mode
            // puts the server first. Example: network type 1 with mode 0 gives state STATE_ALL and
            // target 0.
            config.target = (socketMode == 0) ? 0 : 1;
        } else {
            // Any other network type, 2 included, restricts the request to the server.
            config.state = RequestTarget.STATE_SERVER;
            config.target = 1;
        }
        config.type = 0;
        config.isNoNeedNetwork = false;
        return config;
    }

    /**
     * 获取请求服务器模式。
     */
    public static RequestConfig getOnlyRemoteConfig() {
        RequestConfig config = new RequestConfig();
        config.state = RequestTarget.STATE_SERVER;
        config.target = 1;
        config.type = 0;
        config.isNoNeedNetwork = false;
        return config;
    }


    /**
     * 获取请求网关模式
     */
    public static RequestConfig getOnlyLocalConfig() {
        return getOnlyLocalConfig(false);
    }

    /**
     * 获取请求网关模式。
     *
     * @param isNoNeedNetwork 是否不需要网络
     */

    public static RequestConfig getOnlyLocalConfig(boolean isNoNeedNetwork) {
        RequestConfig config = new RequestConfig();
        config.state = RequestTarget.STATE_LOCAL;
        config.target = 0;
        config.type = 0;
        // Only this factory lets the caller set isNoNeedNetwork; the other factories leave it
        // false.
        config.isNoNeedNetwork = isNoNeedNetwork;

        return config;
    }

    /**
     * 获取所有模式，目标由{@link #getDefaultRequestTarget(Context, String)}决定。
     */
    public static RequestConfig getAllRequestStateConfig(Context context,
                                                         String userName) {
        RequestConfig config = new RequestConfig();
        config.state = RequestTarget.STATE_ALL;
        config.target = getDefaultRequestTarget(context, userName);
        // isNoNeedNetwork is not set here and keeps its default false.
        config.type = 0;
        return config;
    }

    /**
     * 获取默认请求目标。只有网关已在本地登录且已连接时返回0（网关），否则返回1（服务器）。
     */
    public static int getDefaultRequestTarget(Context context, String userName) {

        int target = 0;
        int networkType = NetworkUtil.getNetworkType(context);
        // Network type 2 means server first, decided before any stored mode is read.
        if (networkType == 2) {
            return 1;
        }


        int socketMode = SocketModeStore.getSocketMode(context, userName);
        // Mode 0 is the only case in which the gateway can still be chosen.
        if (socketMode == 0) {
            //1.服务器已连接
            //2.已经登录到服务器了，说明服务器可用。
            if (SocketManager.getInstance().isServerConnected()
                    || UserSession.getInstance(context).hasValidSession()) {
                target = 1;
            } else {
                //已经登录到网关且已连接，才能使用网关模式。
                if (UserSession.isUserLoggedIn(context, userName) && SocketManager.getInstance()
                        .isUidConnected(userName)) {
                    // The gateway stays the target only on this path: the server is not connected,
                    // there is no valid session, and the user is logged in with that uid's socket
                    // connected. Example: network type 1, mode 0, server down, logged in locally
                    // and connected gives 0.
                    Logger2.getCommLogger().logInfo("Hub" + userName + " is logined at local mode.");
                } else {
                    Logger2.getCommLogger().logDebug("Hub" + userName + " is not logined or socket is disconned,try server first.");
                    target = 1;
                }
            }
        } else {
            Logger2.getCommLogger().logDebug("Try server first.");
            target = 1;
        }
        return target;
    }

    /**
     * 用userConfig覆盖config的请求参数，userConfig为null时直接返回config。
     */
    public static RequestConfig compatRequestConfig(RequestConfig config, RequestConfig userConfig) {
        if (userConfig == null) {
            return config;
        }

        // Fields are written into config and that same object is returned, so the caller's default
        // is changed in place. requestConf is taken only when userConfig has one, and
        // originalTarget is not copied.
        config.state = userConfig.state;
        config.target = userConfig.target;
        config.type = userConfig.type;
        config.target = userConfig.target;
        config.isNoNeedNetwork = userConfig.isNoNeedNetwork;
        if (userConfig.requestConf != null) {
            config.requestConf = userConfig.requestConf;
        }
        return config;
    }

    @Override
    public String toString() {
        return "RequestConfig{" +
                "state=" + stateName(state) +
                ", type=" + typeName(type) +
                ", target=" + targetName(target) +
                ", originalTarget=" + targetName(originalTarget) +
                ", isNoNeedNetwork=" + isNoNeedNetwork +
                ", requestConf=" + requestConf +
                '}';
    }

    /**
     * Turns the int codes into readable names for toString, printing any unknown code as "unknow-"
     * followed by the number.
     */
    private String stateName(int state) {
        String name;
        switch (state) {
            case RequestTarget.STATE_ALL:
                name = "all";
                break;
            case RequestTarget.STATE_LOCAL:
                name = "local";
                break;
            case RequestTarget.STATE_SERVER:
                name = "server";
                break;
            default:
                name = "unknow-" + state;
        }
        return name;
    }

    private String typeName(int type) {
        String name;
        switch (type) {
            case 0:
                name = "normal";
                break;
            case 1:
                name = "onlyRequest";
                break;
            case 2:
                name = "requestOnce";
                break;
            default:
                name = "unknow-" + type;
        }
        return name;
    }

    private String targetName(int target) {
        String name;
        switch (target) {
            case 0:
                name = "gateway";
                break;
            case 1:
                name = "server";
                break;
            default:
                name = "unknow-" + target;
        }
        return name;
    }
}
