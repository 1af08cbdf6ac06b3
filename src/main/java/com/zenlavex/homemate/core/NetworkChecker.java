/*
 * Holds no state; triggerCheck asks HeartbeatHelper to send a heartbeat at once, using the
 * application context so callers need not pass one.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.heartbeat.HeartbeatHelper;

/**
 * 检查与服务器的连接是否可用：立即发一次心跳。
 */
public class NetworkChecker {

    private static final NetworkChecker INSTANCE = new NetworkChecker();

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    public void triggerCheck() {
        HeartbeatHelper.requestHeartbeat(ViHomeApplication.getContext(), true);
    }
}
