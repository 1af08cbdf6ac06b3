package com.zenlavex.homemate.common.listener;

/**
 * Start and end of a background job (e.g. one patch download).
 */
public interface StatusCallback {
    void onStart();

    void onFinish();
}
