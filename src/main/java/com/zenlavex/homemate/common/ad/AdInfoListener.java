package com.zenlavex.homemate.common.ad;

/**
 * Told of a valid advertisement (errorCode 0) as soon as the server's answer is parsed.
 */
public interface AdInfoListener {
    void onAdInfoReceived(ADInfo adInfo);
}
