/*
 * Process-wide dispatcher of clothes-horse status reports. One instance is created lazily from a
 * Context and registers itself on the event bus in its constructor, so it receives reports from
 * then on. Callers add or remove ClotheShorseStatusListener objects, and each report event whose
 * status carries a non-empty uid goes to every non-null listener, under the same lock that guards
 * the set.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ClotheShorseStatusListener;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 晾衣架状态上报分发
 */
public class ClotheShorseStatusReporter extends CommandHandler {

    private static final String TAG = "b";

    private static ClotheShorseStatusReporter instance;

    private ClotheShorseStatusReporter(Context context) {
        // A null context is accepted only if mContext already holds one; otherwise construction
        // throws. A non-null context replaces mContext.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null."
                    + "Please call resetContext(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static ClotheShorseStatusReporter getInstance(Context context) {
        return ensureInstance(context);
    }


    /**
     * The first check runs without a lock; createInstance checks again while synchronized, so only
     * one instance is built. Once the instance exists, the context argument is ignored.
     */
    private static ClotheShorseStatusReporter ensureInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private synchronized static void createInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseStatusReporter(context);
        }
    }

    /**
     * HashSet keeps one entry per listener, so adding the same listener twice notifies it only
     * once; it also admits null, which the dispatch loop skips.
     */
    private Set<ClotheShorseStatusListener> listeners = new HashSet<>();

    /**
     * 注册晾衣架状态上报监听
     */
    public void addListener(ClotheShorseStatusListener listener) {
        Logger2.getCommDebugLogger().logDebug("registerClotheShorseStatusReport()-listener:" + listener);
        synchronized (this) {
            listeners.add(listener);
        }
    }

    /**
     * 取消晾衣架状态上报监听
     */
    public void removeListener(ClotheShorseStatusListener listener) {
        // Null is ignored here even though addListener would store it.
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 晾衣架状态上报
     */
    public final void onEventMainThread(ClotheShorseStatusReportEvent baseEvent) {
        // Reports with an empty uid are dropped. The loop iterates the set directly while holding
        // the lock, so a listener must not add or remove listeners from inside onStatus.
        if (!StringUtil.isEmpty(baseEvent.getClotheShorseStatus().getUid())) {
            synchronized (this) {
                Logger2.getCommDebugLogger().logDebug("onEventMainThread()-mClotheShorseStatusReportListeners:" + listeners);
                for (ClotheShorseStatusListener listener : listeners) {
                    if (listener != null) {
                        // Every listener receives the same status object from the event.
                        listener.onStatus(baseEvent.getClotheShorseStatus());
                    }
                }
            }
        }
    }

}
