/*
 * Passes sensor report events from the event bus on to registered SensorReportListener objects. A
 * single, lazily created instance registers itself for events in its constructor. addListener and
 * removeListener change the listener set while holding the instance lock. Each
 * SensorDataReportEvent goes to onSensorDataReport and each SensorReportEvent goes to
 * onSensorReport on every listener, in HashSet order and under that same lock.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.SensorReportListener;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * 传感器上报管理器类
 */

public class SensorReportManager extends CommandHandler {
    /**
     * A HashSet, so a listener added twice is notified once, and notification order is not
     * defined.
     */
    private Set<SensorReportListener> listeners;
    private static volatile SensorReportManager instance;

    private SensorReportManager(Context context) {
        listeners = new HashSet<SensorReportListener>();
        // Throws only when both the argument and the inherited mContext are null. A non-null
        // argument replaces mContext.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null." + "Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static SensorReportManager getInstance(Context context) {
        // The context matters only on first creation; later calls return the existing instance and
        // ignore it.
        return ensureInstance(context);
    }

    private static SensorReportManager ensureInstance(Context context){
        // The unsynchronized check skips locking once the volatile instance is set. createInstance
        // checks again under the class lock, so only one instance is built.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context){
        if(instance==null){
            instance= new SensorReportManager(context);
        }
    }

    public void addListener(SensorReportListener listener) {
        Logger2.getCommDebugLogger().logDebug("OnFormalinCoReportListener()-listener:" + listener);
        if (listener != null) {
            // Uses the same lock as the dispatch loops, so another thread cannot change the set
            // while it is being iterated.
            synchronized (this) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(SensorReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    public final void onEventMainThread(SensorDataReportEvent event) {
        synchronized (this) {
            for (SensorReportListener listener : listeners) {
                // Null is never added through addListener; this check only guards the loop.
                if (listener != null) {
                    listener.onSensorDataReport(event);
                }
            }
        }
    }

    public final void onEventMainThread(SensorReportEvent event) {
        synchronized (this) {
            for (SensorReportListener listener : listeners) {
                if (listener != null) {
                    listener.onSensorReport(event);
                }
            }
        }
    }
}
