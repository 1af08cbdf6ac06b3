/*
 * Forwards device status reports from the event bus to two groups of registered listeners. One
 * group gets the raw payload fields and the other gets the Device plus its status. One lazily
 * created instance registers itself for events when it is built. onEventMainThread then passes
 * each report, on the main thread, to every non-null listener in both sets. The add and remove
 * calls and the dispatch loop lock the instance, so the sets are not changed while a report is
 * being handed out.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.util.IdValidator;

import java.util.HashSet;
import java.util.Set;

/**
 * Events are delivered only after the constructor's registerEvent call, so reports that arrive
 * before the first getInstance call are not received.
 */
public class PropertyReportManager extends CommandHandler {
    private static PropertyReportManager instance;
    private Set<PayloadListener> propertyListeners = new HashSet<>();
    private Set<DeviceStatusListener> newPropertyListeners = new HashSet<>();

    private PropertyReportManager(Context context) {
        // The first creation needs a non-null context unless mContext is already set. Otherwise it
        // throws NullPointerException. A null context keeps the existing mContext.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    /**
     * The context only matters for the call that creates the instance. Later calls return the
     * existing instance and ignore their argument.
     */
    public static PropertyReportManager getInstance(Context context) {
        return obtainInstance(context);
    }

    /**
     * The check without a lock skips synchronization once the instance exists. createInstance
     * checks again under the class lock so that racing first calls create only one instance.
     */
    private static PropertyReportManager obtainInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new PropertyReportManager(context);
        }
    }

    /**
     * 注册上报状态监听-老的
     *
     * @param listener 监听器
     */
    public void addPayloadListener(PayloadListener listener) {
        // Unlike the other add and remove methods, this one does not filter out null. A null entry
        // is stored but skipped during dispatch.
        Logger2.getCommDebugLogger().logDebug("registerPropertyReport()-listener:" + listener);
        synchronized (this) {
            propertyListeners.add(listener);
        }
    }

    /**
     * 移除上报状态监听-老的
     *
     * @param listener 监听器
     */
    public void removePayloadListener(PayloadListener listener) {
        // HashSet removal matches by equals, so the object passed in must be the same listener
        // that was registered, or one equal to it.
        if (listener != null) {
            synchronized (this) {
                propertyListeners.remove(listener);
            }
        }
    }

    /**
     * 注册上报状态监听-新的
     *
     * @param listener 监听器
     */
    public void addDeviceStatusListener(DeviceStatusListener listener) {
        Logger2.getCommDebugLogger().logDebug("registerNewPropertyReport()-listener:" + listener);
        // Adding the same listener twice has no effect, since sets hold each listener once.
        if (listener != null) {
            synchronized (this) {
                newPropertyListeners.add(listener);
            }
        }
    }

    /**
     * 移除上报状态监听-新的
     *
     * @param listener 监听器
     */
    public void removeDeviceStatusListener(DeviceStatusListener listener) {
        if (listener != null) {
            synchronized (this) {
                newPropertyListeners.remove(listener);
            }
        }
    }

    @SuppressWarnings({"unused", "MethodWithMoreThanThreeNegations"})
    public final void onEventMainThread(PropertyReportEvent reportEvent) {
        String uid = reportEvent.getUid();
        // Reports are forwarded only when IdValidator.isValid returns false for the uid. Reports
        // with a uid that passes validation are ignored.
        if (!IdValidator.isValid(uid)) {
            String deviceId = reportEvent.getDeviceId();
            Device device = reportEvent.getDevice();
            synchronized (this) {
                // Both loops run while holding the instance lock, so add and remove calls from
                // other threads wait until every listener has returned.
                for (PayloadListener listener : propertyListeners) {
                    if (listener != null) {
                        listener.onPayload(uid, deviceId, reportEvent.getDeviceType(), reportEvent.getAppDeviceId(), reportEvent.getStatusType(), reportEvent.getValue1(),
                                reportEvent.getValue2(), reportEvent.getValue3(), reportEvent.getValue4(), reportEvent.getAlarmType(), reportEvent.getPayloadData());
                    }
                }
                for (DeviceStatusListener listener : newPropertyListeners) {
                    if (listener != null) {
                        listener.onDeviceStatusChanged(device, reportEvent.getDeviceStatus(), reportEvent.getPayloadData());
                    }
                }
            }
        }
    }

}
