package com.zenlavex.homemate.wxapi;

/**
 * Result of a WeChat share.
 */
public interface OnResponseListener {
    void onSuccess();

    void onFail(String errorInfo);

    void onCancel();
}
