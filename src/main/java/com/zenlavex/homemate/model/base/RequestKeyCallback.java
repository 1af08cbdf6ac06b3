package com.zenlavex.homemate.model.base;

/**
 * Desc:请求网关或服务器的key的回调。
 *
 */

public interface RequestKeyCallback {

    /**
     * 请求服务器Key
     *
     * @param uid
     * @param mustNewKey 是否从服务器获取新的key
     * @param isForce
     */
    void requestServerKey(String uid, boolean mustNewKey, boolean isForce);

    /**
     * 使用服务器请求网关的key。
     */
    void requestHubKey2(String uid, boolean isForceGetKey, RequestConfig requestConfig);

    /**
     * @return true 正在请求服务器，false 未请求或已完成。
     */
    boolean isServerKeyRequesting();

    /**
     * @return true 正在请求网关，false 未请求或已完成。
     */
    boolean isHubKeyRequesting(String uid);
}
