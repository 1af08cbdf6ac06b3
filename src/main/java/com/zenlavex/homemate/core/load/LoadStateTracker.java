/*
 * Process-wide record of load progress: an attempt count per serial checked against
 * LoadConfig.MAX_LOAD_COUNT, the set of serials that LoadEventSender broadcasts to, and a set of
 * family ids. LoadEventSender adds serials here and reads getSerials to address its broadcasts.
 * The current family from FamilyManager is treated as always present in the family set: it cannot
 * be removed, and containsFamilyId reports it even if it was never added.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description: track the load state.
 */
public class LoadStateTracker {
    private ConcurrentHashMap<Long, Integer> loadCounts;
    private CopyOnWriteArraySet<Long> serials;
    private CopyOnWriteArraySet<String> familyIds;

    public LoadStateTracker() {
        loadCounts = new ConcurrentHashMap<>();
        serials = new CopyOnWriteArraySet<>();
        familyIds=new CopyOnWriteArraySet<>();
    }

    public static LoadStateTracker getInstance() {
        return LoadStateTracker.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static LoadStateTracker INSTANCE = new LoadStateTracker();
    }

    /**
     * Increase load count by 1.
     *
     * @param serial load serial.
     */
    public void increaseLoadCount(long serial) {
        // An unknown serial starts from 0, so the first call stores 1.
        int loadCount = getLoadCount(serial);
        loadCount = loadCount + 1;
        loadCounts.put(serial, loadCount);
    }

    /**
     * Setload count.
     *
     * @param serial load serial.
     */
    public void setLoadCount(long serial, int count) {
        // Replaces any earlier count; isMaxLoad treats 3 or more as the limit.
        loadCounts.put(serial, count);
    }

    /**
     * Get load count.
     *
     * @param serial load serial.
     */
    public int getLoadCount(long serial) {
        int loadCount = 0;
        if (loadCounts.containsKey(serial)) {
            Integer loadedCount = loadCounts.get(serial);
            if (loadedCount != null) {
                loadCount = loadedCount;
            }
        }
        return loadCount;
    }

    /**
     * Max load count.
     *
     * @param serial load serial.
     * @return true-Max load count; false-not reach the load max count.
     */
    public boolean isMaxLoad(long serial) {
        int loadCount = getLoadCount(serial);
        boolean isMaxLoad = loadCount >= LoadConfig.MAX_LOAD_COUNT;
        if (isMaxLoad) {
            Logger2.getCommDebugLogger().logError(serial + " has been loaded " + loadCount + " counts");
        }
        return isMaxLoad;
    }

    /**
     * will reach max load count.
     *
     * @param serial
     * @return
     */
    public boolean willReachMaxLoad(long serial) {
        int loadedCount = getLoadCount(serial);
        Logger2.getCommLogger().logDebug("loadedCount:" + loadedCount + ",serial:" + serial);
        ++loadedCount;
        // True only when the current count is 2; counts of 1 and 3 both give false.
        return  loadedCount == LoadConfig.MAX_LOAD_COUNT;
    }

    /**
     * Rest load count of one serial.
     *
     * @param serial load serial.
     */
    public void resetLoadCount(long serial) {
        loadCounts.remove(serial);
    }

    /**
     * Clear load counts.
     */
    public void clearLoadCounts() {
        loadCounts.clear();
    }

    public boolean containsSerial(long serial) {
        return serials.contains(serial);
    }

    public void addSerial(long serial) {
        serials.add(serial);

    }

    public void removeSerial(long serial) {
        serials.remove(serial);
    }

    public CopyOnWriteArraySet<Long> getSerials() {
        // Returns the live set itself, which LoadEventSender iterates; a CopyOnWriteArraySet
        // iterator sees a snapshot.
        return serials;
    }

    public void clearSerials() {
        serials.clear();
    }

    public void addFamilyId(String familyId){
        if (!TextUtils.isEmpty(familyId)) {
            familyIds.add(familyId);
        }
    }


    public void removeFamilyId(String familyId){
        if (!TextUtils.isEmpty(familyId)) {
            // The current family is never removed: with current family "f1", removeFamilyId("f1")
            // leaves the set unchanged.
            if (!familyId.equals(FamilyManager.getCurrentFamilyId())) {
                familyIds.remove(familyId);
            }
        }
    }

    public boolean containsFamilyId(String familyId){
        // && binds tighter than ||, so this is true when familyId is the non-empty current family
        // or was added. Null and empty ids give false, because addFamilyId never stores them.
        return !TextUtils.isEmpty(familyId)&&familyId.equals(FamilyManager.getCurrentFamilyId())||familyIds.contains(familyId);
    }


}
