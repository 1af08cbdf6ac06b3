/*
 * Turns delayed messages on one Android Handler into callbacks: a pending MSG_TIMEOUT ends up in
 * onTimeout() and any other message id in handleOtherMessage(), both empty hooks for subclasses to
 * override. startTimeout and restartMessage remove pending copies of an id before queueing it
 * again, so repeated calls push the deadline back instead of stacking callbacks.
 */
package com.zenlavex.homemate.model.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * @Description 绑定超时处理器
 */
public class BindTimeoutHandler {
    private static final int MSG_TIMEOUT = 1;
    /**
     * Ten seconds, the fixed delay startTimeout uses; restartMessage takes its delay from the
     * caller instead.
     */
    private static final int TIMEOUT_MS = 10000;

    protected volatile String bindState;

    private Handler handler;

    protected Context context;

    public BindTimeoutHandler(Context context) {
        this.context = context;
        createHandler(context);
    }

    private void createHandler(Context context) {
        // The no-argument Handler attaches to the Looper of the thread running the constructor, so
        // that thread needs a Looper and both hooks run on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    onTimeout();
                } else {
                    handleOtherMessage(msg);
                }
            }
        };
    }


    protected void handleOtherMessage(Message message) {

    }

    /**
     * 移除消息
     *
     * @param what 消息id
     */
    protected void removeMessage(int what) {
        handler.removeMessages(what);
    }

    /**
     * 移除超时
     */
    protected void removeTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
    }

    protected boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    /**
     * 重启消息，先移除再发送消息
     *
     * @param what       消息id
     * @param delayMills 超时时间
     */
    protected void restartMessage(int what, int delayMills) {
        removeMessage(what);
        handler.sendEmptyMessageDelayed(what, delayMills);
    }

    /**
     * 启动超时，10秒超时处理
     */
    protected void startTimeout() {
        removeMessage(MSG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * 超时回调和处理
     */
    protected void onTimeout() {

    }
}
