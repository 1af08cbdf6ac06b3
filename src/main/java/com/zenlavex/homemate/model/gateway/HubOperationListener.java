package com.zenlavex.homemate.model.gateway;

/**
 * 网关操作过程的回调监听 Listener for the process of gateway operation.
 */
public interface HubOperationListener {

    /**
     * From AddHubController these run on the main thread. onFailure always gets a non-zero result.
     */
    void onSuccess(String uid);

    void onFailure(String uid, int result);
}
