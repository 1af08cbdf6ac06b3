/*
 * Debounces status-record reloads for each device. scheduleStatusCheck posts a message, delayed by
 * one second, to a Handler on the main looper and keys it by device ID. A second call for the same
 * device while its message is still queued does nothing. When the message fires, handleMessage
 * clears the pending entry and starts a StatusRecordModel load for that family and device. A load
 * that returns records posts view events on EventBus and notifies every registered
 * DeviceChangeListener. Loads in progress are kept in a list, so that removing the last listener
 * can stop them.
 */
package com.zenlavex.homemate.ble.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.StatusRecordModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceStatusChecker implements Handler.Callback {
    private static DeviceStatusChecker instance;
    private static final int DELAY_MS = 1000;
    private Set<DeviceChangeListener> listeners = new HashSet<>();
    /**
     * Device ID mapped to the what of its queued check message; handleMessage removes the entry
     * when the message fires.
     */
    private Map<String, Integer> pendingMessageIds = new HashMap<>();
    /**
     * Raised before each send so every message gets a new what; the first message sent uses 2.
     */
    private volatile int messageSeq = 1;
    private Handler handler;
    /**
     * Loads that have been started but have not yet reported a result.
     */
    private List<BaseRequest> requests = new ArrayList<>();


    public static DeviceStatusChecker getInstance() {
        if (instance == null) {
            instance = new DeviceStatusChecker();
        }
        return instance;
    }


    public DeviceStatusChecker() {
        // Messages are handled on the main thread, so handleMessage and the loads it starts begin
        // there.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void scheduleStatusCheck(String familyId, Device device) {
        synchronized (DeviceStatusChecker.class) {
            // When the recorded message is no longer queued, a new message is sent under a fresh
            // ID.
            if (pendingMessageIds.containsKey(device.getDeviceId())) {
                int messageId = pendingMessageIds.get(device.getDeviceId());
                if (!handler.hasMessages(messageId)) {
                    messageSeq += 1;
                    sendCheckMessage(familyId, device, messageSeq);
                } else {
                    Logger2.getCommLogger().logInfo("have check status action,do nothing.");
                }
            } else {
                // The first call for a device stores its ID before queuing. For example, with the
                // sequence at 1, device A gets message 2, due in one second; another call within
                // that second finds message 2 queued and does nothing.
                messageSeq += 1;
                pendingMessageIds.put(device.getDeviceId(), messageSeq);
                sendCheckMessage(familyId, device, messageSeq);
            }
        }
    }

    private void sendCheckMessage(String familyId, Device device, int messageId) {
        // what is the message ID, obj is the device, and the family ID goes in the data bundle for
        // handleMessage to read.
        Message message = handler.obtainMessage(messageId);
        message.obj = device;
        Bundle data = message.getData();
        data.putString("familyId", familyId);
        message.setData(data);
        handler.sendMessageDelayed(message, DELAY_MS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages without a Device in obj are ignored.
        if (msg.obj != null && msg.obj instanceof Device) {
            Device device = (Device) msg.obj;
            synchronized (DeviceStatusChecker.class) {
                // The entry is cleared before the load starts, so a call made while this load runs
                // can queue the next check.
                pendingMessageIds.remove(device.getDeviceId());
            }
            String familyId = msg.getData().getString("familyId");
            StatusRecordModel statusRecordModel = new StatusRecordModel(ViHomeApplication.getContext()) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> statusRecords, int newVersion) {
                    // The load removes itself from the list once it reports.
                    requests.remove(this);
                    Logger2.getCommLogger().logDebug("mRequests:" + requests + ",this:" + this);
                    // Listeners and views are notified only when the load succeeds with at least
                    // one record.
                    if (result == 0 && CollectionUtils.isNotEmpty(statusRecords)) {
                        ViewEvent.postViewEvent("device");
                        EventBus.getDefault().post(new ViewEvent(FamilyManager.getCurrentFamilyId(), 6, "messageLast", 0));
                        notifyDeviceChanged(device);
                    }
                }
            };
            statusRecordModel.loadLatestRecords(UserAccountStore.getLastLoginUserName(ViHomeApplication.getContext()), familyId, device);
            // The model is added to the list only after loadLatestRecords has been called.
            requests.add(statusRecordModel);
        }
        return false;
    }

    public void addListener(DeviceChangeListener listener) {
        // Null is ignored; because the set is a HashSet, adding the same listener twice keeps one
        // entry.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
        // When the last listener is removed, every in-flight load is stopped and the list is
        // emptied, since stopped loads never report a result.
        if (CollectionUtils.isEmpty(listeners) && CollectionUtils.isNotEmpty(requests)) {
            for (BaseRequest request : requests) {
                request.stopProcessResult();
            }
            requests.clear();
        }

    }

    private void notifyDeviceChanged(Device device) {
        // Each listener is called in the set's iteration order, which is not fixed.
        for (DeviceChangeListener listener : listeners) {
            listener.onDeviceChanged(device);
        }
    }

    public interface DeviceChangeListener {
        void onDeviceChanged(Device device);
    }
}
