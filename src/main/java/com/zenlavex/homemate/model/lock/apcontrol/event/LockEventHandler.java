/*
 * Base for objects that listen on the default EventBus for LockDataReceiveEvent and turn events of
 * one command into a BaseLockEvent for subclasses. The constructor registers straight away, and
 * expectedCmd starts at -1, so a subclass must set it to the command it handles. When notifyRaw is
 * set, an acknowledgement that echoes the command and serial with status 0 is sent back over the
 * local socket on a socket task before the event is converted. Listeners of type T are kept in a
 * set that unregister clears.
 */
package com.zenlavex.homemate.model.lock.apcontrol.event;

import android.text.TextUtils;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.ap.CommandFactory;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LockEventHandler<T> {

    protected boolean notifyRaw;
    protected int expectedCmd;
    protected HashSet<T> listeners;

    /**
     * Registration happens here, before a subclass constructor body can set expectedCmd or
     * notifyRaw.
     */
    public LockEventHandler() {
        expectedCmd = -1;
        notifyRaw = false;
        listeners = new HashSet<>(3);
        register();
    }

    /**
     * EventBus delivers this on the main thread based on the onEventMainThread name; events for
     * any other command return here untouched.
     */
    public final void onEventMainThread(LockDataReceiveEvent event) {
        if (event.getCmd() != expectedCmd) {
            return;
        }

        if (notifyRaw) {
            // The acknowledgement is queued independently of the conversion below and runs on a
            // socket task, off the main thread.
            dispatchRaw(event);
        }

        BaseLockEvent e = new BaseLockEvent();
        e.setUid(event.getUid());
        e.setCmd(event.getCmd());
        e.setStatus(event.getResult());
        e.setSerial(event.getSerial());

        JSONObject json = event.getPayloadJson();
        e.setPayload(json);

        // Each id is copied only when its key is present, so a missing key leaves that field of
        // the event unset rather than set to 0.
        if (json != null && json.has("userId")) {
            e.setUserId(json.optInt("userId"));
        }
        if (json != null && json.has("uniqueId")) {
            e.setUniqueId(json.optInt("uniqueId"));
        }
        if (json != null && json.has("modifiedRecord")) {
            e.setModifiedRecord(json.optInt("modifiedRecord"));
        }
        onLockEvent(e);
    }

    // Answers the received lock data over the local socket
    private void dispatchRaw(final LockDataReceiveEvent event) {
        ExecutorManager.getInstance().submitSocketTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure while building or sending is only logged; the event still
                    // reaches onLockEvent.
                    ApCommand apCommand = createPacket(event);
                    RequestConfig conf = defaultConfig();
                    apCommand.setRequestConfig(conf);
                    // Without a socket client the acknowledgement is skipped silently.
                    if (ApSocketClient.getInstance() != null) {
                        ApSocketClient.getInstance().send(apCommand.getData());
                    }
                } catch (Exception e) {
                    Logger2.getCommLogger().logException(e);
                }
            }
        });
    }

    private ApCommand createPacket(LockDataReceiveEvent event) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cmd", event.getCmd());
        json.put("status", 0);
        json.put("serial", event.getSerial());
        if (!TextUtils.isEmpty(event.getUid())) {
            json.put("uid", event.getUid());
        }
        // The received serial is passed in, so the reply carries the same serial as the packet it
        // answers.
        return CommandFactory.buildCommand
                (json, event.getCmd(), event.getSerial());
    }

    private RequestConfig defaultConfig() {
        RequestConfig conf = RequestConfig.getOnlyLocalConfig();
        RequestConf rConf = RequestConf.getHubDefaultRequestConf();
        rConf.totalCount = 1;
        conf.type = 1;
        conf.requestConf = rConf;
        return conf;
    }

    public abstract void onLockEvent(BaseLockEvent event);

    public void register() {
        try {
            // The isRegistered check lets register be called repeatedly without registering twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    public void unregister() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }

        // Because listeners are cleared here, a handler that is registered again must have its
        // listeners added again.
        if (CollectionUtils.isNotEmpty(listeners)) {
            listeners.clear();
        }
    }

    /**
     * A null or empty array and null entries are skipped.
     */
    public static void unregisterAll(LockEventHandler... handlers) {
        if (handlers != null && handlers.length > 0) {
            for (LockEventHandler handler : handlers) {
                if (handler != null) {
                    handler.unregister();
                }
            }
        }
    }

    public void addListener(T listener) {
        if (listener != null) {
            // addListener and removeListener both lock on the handler instance itself.
            synchronized (this) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    public void removeListener(T listener) {
        if (listener != null) {
            synchronized (this) {
                if (listeners != null) {
                    listeners.remove(listener);
                }
            }
        }
    }

}
