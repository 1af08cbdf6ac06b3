/*
 * Process-wide registry of ReconnectCallback listeners, created eagerly. Each listener is added
 * once; null and duplicates are ignored. notifyReconnectSuccess passes the action to every
 * registered listener in insertion order and does not forward its result argument.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ReconnectManager2 {
    private static final ReconnectManager2 INSTANCE = new ReconnectManager2();
    private final List<ReconnectCallback> listeners = new ArrayList<>(1);

    public static ReconnectManager2 getInstance() {
        return INSTANCE;
    }

    public void addListener(ReconnectCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReconnectCallback listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyReconnectSuccess(ReconnectAction action, int result) {
        for (ReconnectCallback listener : listeners) {
            // Logs the whole listener list once for every listener notified.
            Logger2.getLogger().logDebug((Object) ("Callback reconnect server success." +
                    listeners));
            if (null != listener) {
                listener.onReconnectSuccess(action);
            }
        }
    }
}
