/*
 * Base for requests that may reconnect once and try again before giving up. requestWithoutError
 * and requestWithError each allow one reconnect, through connectServer or connectUser on an inner
 * ServerConnectModel. A further call before clearRetry resets the count and reports 10265 to
 * onRequestFinished. A failed reconnect unregisters the inner model and reports its result code
 * the same way.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.ServerConnectModel;

/**
 * 可重请求的基类。
 */

public abstract class RetryableRequest extends BaseRequest {
    /**
     * 只重试1次
     */
    private static final int RETRY_COUNT_LIMIT = 1;

    /**
     * Number of reconnects since the last reset, read and changed only through the synchronized
     * helpers.
     */
    private volatile int retryCount = 0;

    private ServerConnectModel resultListener = new ServerConnectModel(mContext) {
        @Override
        public void onKeyReceived(String key, int errorCode, String target) {
            // 什么也不做
        }

        @Override
        public void onConnectFailed(int result, String target) {
            // 停止监听
            unregisterEvent(this);
            onRequestFinished(result);
        }
    };

    public RetryableRequest(Context context) {
    }

    /**
     * 清除计数器
     */
    protected void clearRetry() {
        resetRetryCount();
    }

    /**
     * 适用于无错误情况下的重试
     */
    protected void requestWithoutError() {
        // With the limit of 1, the first call sees 0, counts to 1 and reconnects. The next call
        // sees 1, resets to 0 and finishes with 10265, so a third call would reconnect again.
        if (getRetryCount() >= RETRY_COUNT_LIMIT) {
            resetRetryCount();
            onRequestFinished(10265);
        } else {
            incrementRetryCount();
            resultListener.connectServer(true);
        }
    }

    /**
     * 适用于有错误码情况下的重试
     *
     * @param errorCode 上次操作返回的错误码
     */
    protected void requestWithError(String errorCode) {
        if (getRetryCount() >= RETRY_COUNT_LIMIT) {
            resetRetryCount();
            onRequestFinished(10265);
        } else {
            incrementRetryCount();
            resultListener.connectUser(false, errorCode);
        }
    }

    /**
     * 停止接收登录结果
     */
    protected void stopListening() {
        if (resultListener != null) {
            resultListener.stopProcessResult();
        }
    }

    public void cancelRequest() {
        stopListening();
        stopProcessResult();
    }

    /**
     * 是否可以重新请求
     *
     * @return 如果是返回true
     */
    protected final boolean canRetry() {
        // Tells whether the next requestWithoutError or requestWithError call will reconnect
        // rather than finish.
        return getRetryCount() < RETRY_COUNT_LIMIT;
    }

    /*重试出限制，回调至子类中。*/
    protected abstract void onRequestFinished(int result);

    /**
     * 将保存登录次数的成员变量置为0
     */
    private synchronized void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * 将保存登录次数的成员变量加1
     */
    private synchronized void incrementRetryCount() {
        retryCount++;
    }

    /**
     * 获取保存登录次数的成员变量值
     *
     * @return 登录次数
     */
    private synchronized int getRetryCount() {
        return retryCount;
    }
}
