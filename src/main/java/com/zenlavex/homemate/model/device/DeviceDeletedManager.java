/*
 * Receives device-deleted reports and passes each one to registered listeners. Adding a listener
 * subscribes the manager to events, and release unsubscribes it and drops every listener. Each
 * DeviceDeletedReportEvent is first answered with command 162 and the report's serial. It is then
 * passed as a uid and device ID pair to every non-null listener.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.control.listener.StringPairListener;
import com.zenlavex.homemate.model.base.CommandHandler;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 监听设备被删除的报告
 */
public class DeviceDeletedManager extends CommandHandler {
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static DeviceDeletedManager instance = new DeviceDeletedManager();

    private DeviceDeletedManager() {

    }

    public static DeviceDeletedManager getInstance() {
        return instance;
    }

    /**
     * Copy-on-write set, so listeners can be added or removed while a notification is iterating,
     * and adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<StringPairListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(StringPairListener listener) {
        // Runs on every call, even when the listener is null.
        registerEvent(this);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringPairListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void release() {
        unregisterEvent(this);
        listeners.clear();
    }

    private void notifyListeners(String uid, String deviceId) {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator<StringPairListener> iterator = listeners.iterator();
            StringPairListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                if (listener != null) {
                    listener.onDeviceDeleted(uid, deviceId);
                }
            }
        }
    }

    /**
     * 收到设备删除('解绑设备')报告事件处理方法
     */
    public final void onEventMainThread(DeviceDeletedReportEvent event) {
        // The report is answered before any listener runs.
        returnResult(event.getUid(), 162, event.getSerial(), 0);
        notifyListeners(event.getUid(), event.getDeviceId());
    }
}
