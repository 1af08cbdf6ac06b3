/*
 * Keeps two tables of BLE serial numbers, the ones sent and the ones returned, and maps each
 * serial to the time in milliseconds when it was stored. Callers use these tables to ask whether a
 * serial was sent and whether it is still waiting for its return. The instance is created lazily,
 * and its constructor sets up both static maps. Every put and query locks on the string constant
 * SERIAL_LOCK_NAME. purgeExpiredSerials removes entries that are older than three minutes from
 * each table on its own.
 */
package com.zenlavex.homemate.ble.core.serial;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 新流水号配置
 */
public class SerialManager {

    private static final String DEVICE_CONTROL_LOCK_NAME = "deviceControlLock";
    private static SerialManager instance;
    private static final String SERIAL_LOCK_NAME = "serialLock";
    private static final String PLACEHOLDER_KEY = "a";
    /**
     * Serial mapped to the millisecond time of its latest put; returnSerialMap uses the same
     * layout.
     */
    private static ConcurrentHashMap<Long, Long> sendSerialMap;
    private static ConcurrentHashMap<Long, Long> returnSerialMap;
    /**
     * 180000 ms is three minutes; an entry is purged only when its age is strictly greater than
     * this.
     */
    private static final int TIMEOUT_MS = 180000;

    /**
     * 获取实例
     */
    public static SerialManager getInstance() {
        // The first check takes no lock; initInstance checks again under the lock, so two racing
        // callers still get one instance.
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        synchronized (SERIAL_LOCK_NAME) {
            if (instance == null) {
                instance = new SerialManager();
            }
        }
    }

    private SerialManager() {
        sendSerialMap = new ConcurrentHashMap<>();
        returnSerialMap = new ConcurrentHashMap<>();
    }

    /**
     * Putting a serial again overwrites its timestamp, so its three-minute age starts over.
     */
    public void putSendSerial(long newSerial) {
        synchronized (SERIAL_LOCK_NAME) {
            if (sendSerialMap != null) {
                sendSerialMap.put(newSerial, getCurrentTimeMillis());
            }
            Logger2.getBleLogger().logInfo("putSendSerial newSerial:" + newSerial);
        }
    }

    public void putReturnSerial(long serial) {
        synchronized (SERIAL_LOCK_NAME) {
            if (returnSerialMap != null) {
                returnSerialMap.put(serial, getCurrentTimeMillis());
            }
            Logger2.getBleLogger().logInfo("putRetrunSerial serial:" + serial);
        }
    }

    public boolean hasSendSerial(long serial) {
        synchronized (SERIAL_LOCK_NAME) {
            if (sendSerialMap == null) {
                return false;
            }
            return sendSerialMap.containsKey(serial);
        }
    }

    /**
     * True when the serial was sent and no return is recorded. For example, after putSendSerial(5)
     * it is true, and after putReturnSerial(5) it is false. Both maps are read without a null
     * check, which relies on getInstance having built them.
     */
    public boolean isSerialPending(long serial) {
        synchronized (SERIAL_LOCK_NAME) {
            return sendSerialMap.containsKey(serial) && !returnSerialMap.containsKey(serial);
        }
    }

    /**
     * Each table expires by its own timestamps, so a serial can leave one table before the other;
     * once it leaves the send table, hasSendSerial and isSerialPending both report false for it.
     */
    public void purgeExpiredSerials() {
        purgeExpired(sendSerialMap);
        purgeExpired(returnSerialMap);
    }

    private void purgeExpired(ConcurrentHashMap<Long, Long> map) {
        // The empty check runs before the lock is taken.
        if (map == null || map.isEmpty()) {
            return;
        }
        // A single "now" is used for the whole pass. An entry stored at 1000 is removed when now
        // is 181001 (age 180001), but kept when now is 181000 (age exactly 180000).
        long now = getCurrentTimeMillis();
        List<Long> expired = new ArrayList<>();
        synchronized (SERIAL_LOCK_NAME) {
            // Expired keys are collected first and removed in a second loop, so the map is not
            // changed while its entries are being scanned.
            for (Map.Entry<Long, Long> entry : map.entrySet()) {
                if (now - entry.getValue() > TIMEOUT_MS) {
                    expired.add(entry.getKey());
                }
            }
            for (Long serial : expired) {
                Logger2.getBleLogger().logInfo("超过三分钟，回收掉流水号:"+serial);
                map.remove(serial);
            }
        }
    }

    private long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }


}
