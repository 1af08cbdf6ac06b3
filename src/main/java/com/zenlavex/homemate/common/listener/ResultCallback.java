package com.zenlavex.homemate.common.listener;

/**
 * End of a background job: success, or an error with a detail (e.g. the folder involved).
 */
public interface ResultCallback {
    void onSuccess();

    void onError(String message);
}
