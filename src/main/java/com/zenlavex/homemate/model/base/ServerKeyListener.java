package com.zenlavex.homemate.model.base;

/**
 * Desc: Monitor serverKey Result.
 *
 */

public interface ServerKeyListener {

    /**
     * 服务器Key请求返回
     *
     * @param eventResult 错误码
     * @param backupUid
     */
    void onServerKeyResult(String backupUid, int eventResult);
}
