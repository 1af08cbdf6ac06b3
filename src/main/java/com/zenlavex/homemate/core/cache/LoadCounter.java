/*
 * Counts load attempts per serial and keeps a separate set of serials, with one shared instance
 * reached through getInstance. Callers raise a serial's count after each attempt, then ask
 * isMaxLoad2 or willReachMaxLoad whether the LoadConfig.MAX_LOAD_COUNT limit of 3 is reached.
 * resetLoadCount starts a serial over. The count map and the serial set are independent, so adding
 * a serial does not create a count.
 */
package com.zenlavex.homemate.core.cache;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class LoadCounter {
    private ConcurrentHashMap<Long, Integer> loadCounts;
    private CopyOnWriteArraySet<Long> serials;

    public LoadCounter() {
        loadCounts = new ConcurrentHashMap<>();
        serials = new CopyOnWriteArraySet<>();
    }

    public static LoadCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置load的次数加1.
     *
     * @param serial load的流水号
     */
    public void increaseLoadCount(long serial) {
        // Holding this instance's lock across the read and the put stops two concurrent increases
        // from reading the same old value. The nested lock in getLoadCount is reentrant.
        synchronized (this) {
            int loadCount = getLoadCount(serial);
            ++loadCount;
            loadCounts.put(serial, loadCount);
        }
    }

    /**
     * 获取load的次数
     *
     * @param serial load的流水号
     */
    public int getLoadCount(long serial) {
        synchronized (this) {
            // A serial that was never increased, or was reset, reports 0.
            int loadCount = 0;
            if (loadCounts.containsKey(serial)) {
                Integer loadedCount = loadCounts.get(serial);
                if (loadedCount != null) {
                    loadCount = loadedCount;
                }
            }
            return loadCount;
        }
    }

    /**
     * 判断是否load达到最大次数.
     *
     * @param serial load的流水号
     * @return true-已达到最大次数;false-未达到最大次数.
     */
    public boolean isMaxLoad2(long serial) {
        int loadCount = getLoadCount(serial);
        boolean isMaxLoad = loadCount >= LoadConfig.MAX_LOAD_COUNT;
        if (isMaxLoad) {
            Logger2.getCommDebugLogger().logError("isMaxLoad()-" + serial + " has been loaded " + loadCount + " counts");
        }
        return isMaxLoad;
    }

    public boolean willReachMaxLoad(long serial) {
        int loadCount = getLoadCount(serial);
        // True only when the count is exactly 2, one attempt short of the limit; at 3 or more it
        // is false.
        return ++loadCount == LoadConfig.MAX_LOAD_COUNT;
    }


    /**
     * 重置某个load的次数.
     *
     * @param serial load的流水号
     */
    public void resetLoadCount(long serial) {
        loadCounts.remove(serial);
    }

    public void clearLoadCounts() {
        loadCounts.clear();
    }

    public void addSerial(long serial) {
        serials.add(serial);
    }

    public void removeSerial(long serial) {
        serials.remove(serial);
    }

    public CopyOnWriteArraySet<Long> getSerials() {
        // Returns the live set held by this counter, so callers' changes affect it; an iterator
        // over it walks a snapshot taken when iteration began.
        return serials;
    }

    public void clearSerials() {
        serials.clear();
    }

    private static class InstanceHolder {
        /**
         * Created when the holder class is first initialised by getInstance; class initialisation
         * runs once, so all callers share this instance.
         */
        static LoadCounter INSTANCE = new LoadCounter();
    }
}
