package com.zenlavex.homemate.ap;

/**
 * AP 请求处理接口。
 *
 */
public interface ApRequestCallback {
    /**
     * 发送请求。
     *
     * @param apCommand
     */
    void sendRequest(ApCommand apCommand);

    /**
     * 停止请求。
     *
     * @param serial
     */
    void stopRequest(long serial);

    /**
     * 停止所有的请求。
     */
    void stopAllRequests();
}
