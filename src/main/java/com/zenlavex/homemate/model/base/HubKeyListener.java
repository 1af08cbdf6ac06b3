package com.zenlavex.homemate.model.base;

/**
 * Desc:monitor hub key result.
 *
 */

public interface HubKeyListener {

    /**
     * 网关Key请求返回
     *
     * @param eventResult  错误码
     * @param backupHubUid 请求key的网关uid
     * @param target
     */
    void onHubKeyResult(String backupHubUid, String target, int eventResult);
}
