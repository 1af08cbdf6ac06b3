/*
 * Passes network change broadcasts on to registered listeners, holding the system receiver only
 * while at least one listener exists; addListener and removeListener decide when it is registered
 * or unregistered.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.net.NetworkInfo;

import com.zenlavex.homemate.ap.NetChangeReceiver;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化通知。The system broadcast is received while at least one listener is added.
 */
public class NetChangeHelper implements NetChangeReceiver.NetworkListener {

    public interface NetChangeListener {
        void onNetChanged();
    }

    private static volatile NetChangeHelper instance;

    private final Context context;
    /**
     * Copy-on-write, so onNetworkChanged can loop without a lock while listeners are added or
     * removed; each loop sees the list as it was when the loop began.
     */
    private final List<NetChangeListener> listeners = new CopyOnWriteArrayList<>();
    private NetChangeReceiver receiver;

    private NetChangeHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static NetChangeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NetChangeHelper.class) {
                if (instance == null) {
                    instance = new NetChangeHelper(context);
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(NetChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The receiver is created lazily for the first listener. Null and duplicate listeners are
        // not added, so a null first call registers nothing.
        if (receiver == null && !listeners.isEmpty()) {
            receiver = new NetChangeReceiver(context);
            receiver.register(this);
        }
    }

    public synchronized void removeListener(NetChangeListener listener) {
        listeners.remove(listener);
        // Removing the last listener unregisters and drops the receiver, so the next addListener
        // creates a new one.
        if (receiver != null && listeners.isEmpty()) {
            receiver.unregister();
            receiver = null;
        }
    }

    @Override
    public void onScanResults() {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        Logger2.getNetworkLogger().logDebug("Network changed:" + networkInfo);
        for (NetChangeListener listener : listeners) {
            listener.onNetChanged();
        }
    }
}
