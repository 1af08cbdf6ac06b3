/*
 * Hands any result back as an untyped Object, leaving the cast to the implementer.
 */
package com.zenlavex.homemate.device.danale;

/**
 * 结果回调.
 */

public interface ResultCallback {
    void onResult(Object object);
}
