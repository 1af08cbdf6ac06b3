/*
 * Builds reconnect actions, queues them on ReconnectManager and reacts when they finish.
 * reconnectServer queues a forced server action with this handler as its listener. When a server
 * action finishes with a nonzero result that was not local, and ReconnectHelper.isMobileAvailable
 * passes, a socket task queues hub actions for the current family's uids. The flow stops early for
 * device AP Wi-Fi, a missing action, hub actions (state 1), or result 12, which posts a
 * go-to-login event instead.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;

public class ReconnectHandler implements ReconnectListener {
    private Context context;

    public ReconnectHandler(Context context) {
        this.context = context;
    }

    public void reconnectServer() {
        ReconnectAction action = buildAction("server");
        ReconnectManager.getInstance().addReconnectAction(action);
    }

    /**
     * A uid of "server" yields state 2 and target TARGET_SERVER; any other uid yields state 1 and
     * TARGET_HUB. The state value is what onReconnectFinished reads to tell server actions from
     * hub actions. Every action built here is forced and has type 0.
     */
    private ReconnectAction buildAction(String uid) {
        ReconnectAction reconnectAction = new ReconnectAction();
        reconnectAction.setForceReconnect(true);
        reconnectAction.setReconnectType(ReconnectAction.TARGET_HUB);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.type = 0;
        if ("server".equals(uid)) {
            reconnectAction.setUid("server");
            requestConfig.state = 2;
            requestConfig.target = ReconnectAction.TARGET_SERVER;
        } else {
            reconnectAction.setUid(uid);
            requestConfig.state = 1;
            requestConfig.target = ReconnectAction.TARGET_HUB;
        }
        // Copies the starting target into originalTarget so both are stored on the config.
        requestConfig.originalTarget = requestConfig.target;
        reconnectAction.setRequestConfig(requestConfig);
        // Registering this handler routes every finished action back into onReconnectFinished,
        // including the hub actions queued from reconnectLocal.
        reconnectAction.setReconnectListener(this);
        return reconnectAction;
    }

    @Override
    public void onReconnectFinished(ReconnectAction reconnactAction, final int result, boolean isLocal) {
        Logger2.getLogger().logDebug((Object) ("Reconnect finish" +
                "\nresult:" + result +
                "\nisLocal:" + isLocal +
                "\nreconnactAction:" + reconnactAction));
        // Nothing is done while the phone is joined to a device's own access point.
        if (NetworkUtil.isDeviceApWifi(context)) {
            return;
        }
        if (reconnactAction == null) {
            return;
        }
        // An action without a config stops at the next check as well.
        RequestConfig requestConfig = reconnactAction.getRequestConfig();
        // 只在重连服务器后处理
        if (requestConfig == null || requestConfig.state == 1) {
            return;
        }

        // Result 12 posts a go-to-login event and skips any hub retry.
        if (result == 12) {
            AppUtils.postGoToLoginEvent();
            return;
        }
        // Hub retry happens only when the server attempt failed (nonzero) and was not local; a
        // zero result or a local finish ends here.
        if (result != 0 && !isLocal) {
            if (ReconnectHelper.isMobileAvailable(context)) {
                // The hub reconnects are queued from the socket executor instead of the thread
                // that delivered the callback.
                ExecutorManager.getInstance().submitSocketTask(new Runnable() {
                    @Override
                    public void run() {
                        // This task is reached only with a nonzero result other than 12, so it
                        // calls reconnectLocal(false) and covers every current-family uid, not
                        // only local-mode ones.
                        if (result == 0) {
                            reconnectLocal(true);
                        } else if (result != 12) {
                            reconnectLocal(false);
                        }
                    }
                });
            }

        }
    }

    /**
     * With true, only uids in local socket mode are kept. Empty uids are skipped, and each
     * remaining uid gets its own forced hub action.
     */
    private void reconnectLocal(boolean isForceReconnect) {
        List<String> uids = ReconnectHelper.getReconnectUids(context, isForceReconnect);
        if (CollectionUtils.isNotEmpty(uids)) {
            Logger2.getLogger().logWarn("Need to reconnect " + uids + " at local.");
            ReconnectManager reconnectManager = ReconnectManager.getInstance();
            for (String uid : uids) {
                if (!TextUtils.isEmpty(uid)) {
                    ReconnectAction action = buildAction(uid);
                    reconnectManager.addReconnectAction(action);
                }
            }
        } else {
            Logger2.getLogger().logInfo((Object) "All hub are online,don't do reconnect.");
        }
    }

    /**
     * Intermediate results are ignored; only finish events are handled.
     */
    @Override
    public void onReconnectResult(ReconnectAction reconnectAction, int result) {
    }
}
