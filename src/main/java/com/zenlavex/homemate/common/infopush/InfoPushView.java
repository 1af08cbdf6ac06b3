/*
 * Lifecycle contract for push listening: start, stop, and flushing the backlog.
 */
package com.zenlavex.homemate.common.infopush;

public interface InfoPushView {

    /**
     * 开始监听推送。
     */
    void start();

    /**
     * 停止监听推送。
     */
    void stop();

    /**
     * 显示积压的推送展示消息。
     */
    void showPendingMessages();
}
