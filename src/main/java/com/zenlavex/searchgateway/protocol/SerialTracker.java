/*
 * Tracks command serials with the time each was sent or received, in two static maps reached
 * through a lazily created singleton. A serial is awaiting a reply while it is in the sent map but
 * not in the received map. Entries stay until clearExpired drops those older than 60 seconds from
 * both maps. Reads and writes lock on a shared string constant.
 */
package com.zenlavex.searchgateway.protocol;

import com.zenlavex.searchgateway.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收发协议中的serial缓存管理。
 * 注意：发送命令与收命令的超时时间为60秒。
 * <p>
 */
public class SerialTracker {
    private static final String TAG = "d";
    private static final String SERIAL_LOCK = "serialLock";
    private static final String DEVICE_CONTROL_LOCK = "deviceControlLock";
    private static final int TIMEOUT_MS = 60000;
    /**
     * Keyed by serial and valued by System.currentTimeMillis at the time of recording. Both maps
     * are created by the private constructor.
     */
    private static ConcurrentHashMap<Long, Long> sendSerialToTimes; // 発送したSerial-時刻
    private static ConcurrentHashMap<Long, Long> receiveSerialToTimes; // 受信したSerial-時刻
    private static SerialTracker instance;

    public static SerialTracker getInstance() {
        // The unsynchronized first check is repeated under the lock in createInstance, so only one
        // instance is built.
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
        sendSerialToTimes = new ConcurrentHashMap<>();
        receiveSerialToTimes = new ConcurrentHashMap<>();
    }

    /**
     * 把发送serial和时刻放进映射
     */
    public void recordSent(long serialId) {
        synchronized (SERIAL_LOCK) {
            if (sendSerialToTimes != null) {
                // A repeated serial overwrites its earlier time, which restarts its timeout.
                sendSerialToTimes.put(serialId, currentTime());
            }
            LogUtils.debug(TAG, "putSendSerial()-sSendSerialToTimes:" + sendSerialToTimes);
        }
    }

    public void recordReceived(long serialId) {
        synchronized (SERIAL_LOCK) {
            if (receiveSerialToTimes != null) {
                receiveSerialToTimes.put(serialId, currentTime());
            }
        }
    }

    public boolean isSent(long serialId) {
        synchronized (SERIAL_LOCK) {
            if (sendSerialToTimes == null) {
                return false;
            }
            return sendSerialToTimes.containsKey(serialId);
        }
    }

    /**
     * True from recordSent until recordReceived for the same serial, or until the sent entry
     * expires.
     */
    public boolean isAwaitingReply(long serialId) {
        synchronized (SERIAL_LOCK) {
            return sendSerialToTimes.containsKey(serialId) && !receiveSerialToTimes.containsKey(serialId);
        }
    }

    /**
     * 把超时的serial项移除缓存
     */
    public void clearExpired() {
        removeExpired(sendSerialToTimes);
        removeExpired(receiveSerialToTimes);
    }

    private void removeExpired(ConcurrentHashMap<Long, Long> serialTimeMap) {
        // The empty check runs before taking the lock as an early exit, while the scan itself
        // holds SERIAL_LOCK.
        if (serialTimeMap == null || serialTimeMap.isEmpty()) {
            return;
        }
        final long currentTime = currentTime();
        List<Long> delSerial = new ArrayList<>();
        synchronized (SERIAL_LOCK) {
            Set<Map.Entry<Long, Long>> entrySet = serialTimeMap.entrySet();
            for (Map.Entry<Long, Long> entry : entrySet) {
                long time = entry.getValue();
                // The comparison is strict, so an entry exactly 60000 ms old survives. Example: a
                // serial recorded at 1000 is removed by the first call at 61001 or later.
                if (currentTime - time > TIMEOUT_MS) {// 超时
                    delSerial.add(entry.getKey());
                }
            }
            // Keys are collected in the first pass and removed in a second one.
            for (Long serial : delSerial) {
                serialTimeMap.remove(serial);
            }
        }
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }
}
