/*
 * Declares a callback that reports whether an action was modified.
 */
package com.zenlavex.homemate.device.light.action;

/**
 * Description: 动作结果接受监听器
 */

public interface ActionResultListener {
    void onResult(boolean wasModified);
}
