/*
 * Process-wide dispatcher of clothes-horse countdown (time) reports. A single instance is built
 * lazily and registers itself for events in its constructor. Listeners are kept in a set guarded
 * by the instance lock, and each time report whose payload has a non-empty uid is passed to every
 * non-null ClotheShorseCountdownListener through onCountdown.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ClotheShorseCountdownListener;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 晾衣架时间上报分发
 */
public class ClotheShorseTimeReporter extends CommandHandler {

    private static final String TAG = "c";

    private static ClotheShorseTimeReporter instance;

    private ClotheShorseTimeReporter(Context context) {
        // Construction fails only when no context is given and mContext holds none; otherwise a
        // given context overwrites mContext.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null."
                    + "Please call resetContext(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static ClotheShorseTimeReporter getInstance(Context context) {
        return ensureInstance(context);
    }


    /**
     * Checks once without locking and again inside the synchronized createInstance, so concurrent
     * first calls still produce one instance; later context arguments have no effect.
     */
    private static ClotheShorseTimeReporter ensureInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private synchronized static void createInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseTimeReporter(context);
        }
    }

    /**
     * A set, so a listener added twice is called once per report; null can be stored, which the
     * loop below skips.
     */
    private Set<ClotheShorseCountdownListener> listeners = new HashSet<>();

    /**
     * 注册晾衣架时间上报监听
     */
    public void addListener(ClotheShorseCountdownListener listener) {
        Logger2.getCommDebugLogger().logDebug("registerClotheShorseTimeReport()-listener:" + listener);
        synchronized (this) {
            listeners.add(listener);
        }
    }

    /**
     * 取消晾衣架时间上报监听
     */
    public void removeListener(ClotheShorseCountdownListener listener) {
        // Removing null does nothing, though addListener accepts it.
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 晾衣架时间上报
     */
    public final void onEventMainThread(ClotheShorseTimeReportEvent baseEvent) {
        // Reports with an empty uid are dropped. The loop iterates the set directly while holding
        // the lock, so a listener must not add or remove listeners from inside onCountdown.
        if (!StringUtil.isEmpty(baseEvent.getClotheShorseTime().getUid())) {
            synchronized (this) {
                Logger2.getCommDebugLogger().logDebug("onEventMainThread()-mClotheShorseTimeReportListeners:" + listeners);
                for (ClotheShorseCountdownListener listener : listeners) {
                    if (listener != null) {
                        // All listeners get the same time object taken from the event.
                        listener.onCountdown(baseEvent.getClotheShorseTime());
                    }
                }
            }
        }
    }

}
