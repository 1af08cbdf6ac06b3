/*
 * Remembers, per message serial, when it was sent and when its reply arrived, in milliseconds from
 * System.currentTimeMillis, so callers can ask whether a serial was sent and whether it still
 * waits for a reply. removeExpired drops entries older than 60 seconds from each map separately.
 * Both maps are static fields created by the private constructor, so they stay null until
 * getInstance first runs. Recording, lookup and removal of entries lock on the SERIAL_LOCK string.
 */
package com.zenlavex.homemate.core.cache;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerialTracker {

    private static final String TAG = "b";
    private static final String SERIAL_LOCK = "serialLock";
    private static final String DEVICE_CONTROL_LOCK = "deviceControlLock";

    private static SerialTracker instance;


    /**
     * send serial to send time. value milliseconds!!!
     */
    private static ConcurrentHashMap<Long, Long> sendTimes;
    /**
     * reply serial to send time. value milliseconds!!!
     */
    private static ConcurrentHashMap<Long, Long> replyTimes;

    private static final int TIMEOUT_MS = 60000;//60s


    public static SerialTracker getInstance() {
        // The unlocked null check skips locking once the instance exists. createInstance checks
        // again under the lock, so two first callers still build only one instance.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        synchronized (SERIAL_LOCK) {
            if (instance == null) {
                instance = new SerialTracker();
            }
        }
    }

    private SerialTracker() {
        sendTimes = new ConcurrentHashMap<>();
        replyTimes = new ConcurrentHashMap<>();
    }


    /**
     * put the send serial in
     *
     * @param sendSerial
     */
    public void recordSend(long sendSerial) {
        synchronized (SERIAL_LOCK) {
            if (sendTimes != null) {
                // Sending the same serial again overwrites its time, which restarts its 60-second
                // expiry.
                sendTimes.put(sendSerial, currentTime());
            }
            Logger2.getCommDebugLogger().logDebug("putSendSerial()-sSendSerialToTimes:" + sendTimes);
        }
    }

    public void recordReply(long sendSerial) {
        synchronized (SERIAL_LOCK) {
            if (replyTimes != null) {
                // Keyed by the send serial so isAwaitingReply can match a reply to its send.
                replyTimes.put(sendSerial, currentTime());
            }
        }
    }

    public boolean isSent(long sendSerial) {
        synchronized (SERIAL_LOCK) {
            return sendTimes == null ? false : sendTimes.containsKey(sendSerial);
        }
    }

    public boolean isAwaitingReply(long sendSerial) {
        synchronized (SERIAL_LOCK) {
            // Example: after recordSend(7) this is true, after recordReply(7) it turns false, and
            // once removeExpired drops the send entry it is false as well.
            return sendTimes.containsKey(sendSerial)
                    && !replyTimes.containsKey(sendSerial);
        }
    }


    public void removeExpired() {
        // The two maps expire independently. A serial sent at 0 s and answered at 50 s, checked at
        // 70 s, loses its send entry (70 s old) but keeps its reply entry (20 s old).
        removeExpiredFrom(sendTimes);
        removeExpiredFrom(replyTimes);
    }

    private void removeExpiredFrom(ConcurrentHashMap<Long, Long> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        long currentTime = currentTime();
        // Keys are collected first and removed in a second pass, instead of being removed while
        // the entry set is iterated.
        List<Long> keys = new ArrayList<>();

        synchronized (SERIAL_LOCK) {
            for (Map.Entry<Long, Long> entry : map.entrySet()) {
                Long serial = entry.getKey();
                long sendTime = entry.getValue();
                long interval = currentTime - sendTime;
                // The test is strictly greater, so an entry exactly 60000 ms old survives until
                // the next call.
                if (interval > TIMEOUT_MS) {
                    keys.add(serial);

                }
            }
            for (Long serial : keys) {
                map.remove(serial);
            }
        }
    }


    private long currentTime() {
        return System.currentTimeMillis();
    }
}
