/*
 * Keeps bookkeeping for hub tasks in concurrent collections: processed uids, skipped uids, the hub
 * beans being worked on, and an action state for each uid. AddHubController marks a uid DOING and
 * adds its bean when a bind starts, then calls removeUid when the result is delivered. isIdle
 * reports whether any uid is still DOING. The methods that change more than one collection, and
 * isIdle, are synchronized, so they do not interleave with each other.
 */
package com.zenlavex.homemate.model.gateway;

import android.text.TextUtils;

import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 跟踪网关的各种操作
 * Track various operations of hubs.
 */
public class HubTaskTracker {

    private CopyOnWriteArraySet<String> processedUids = new CopyOnWriteArraySet<>();
    /**
     * Looked up by uid through a linear scan in findHub; the set itself compares beans with their
     * own equals.
     */
    private CopyOnWriteArraySet<HubBaseBean> hubs = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<String> skippedUids = new CopyOnWriteArraySet<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so setActionState needs a non-null uid and a
     * non-null state.
     */
    private ConcurrentHashMap<String, HomeMateActionState> actionStates = new ConcurrentHashMap<>();


    public void addSkippedUid(String uid) {
        skippedUids.add(uid);
    }

    public boolean isSkipped(String uid) {
        return skippedUids.contains(uid);
    }


    public void addUid(String uid) {
        processedUids.add(uid);
    }

    /**
     * Returns a new list copied from the set, empty rather than null, so callers may change it
     * without affecting the tracker.
     */
    public List<String> getUids() {
        List<String> uids = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(processedUids)) {
            for (String uid : processedUids) {
                uids.add(uid);
            }
        }
        return uids;
    }

    public void addHub(HubBaseBean hubBean) {
        if (hubBean != null) {
            hubs.add(hubBean);
        }
    }

    /**
     * An empty or null uid returns null at once; otherwise the first bean whose uid equals the
     * argument is returned.
     */
    public HubBaseBean findHub(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        for (HubBaseBean hubBaseBean : hubs) {
            if (hubBaseBean.getUid().equals(uid)) {
                return hubBaseBean;
            }
        }
        return null;
    }

    public synchronized void setActionState(String uid, HomeMateActionState state) {
        actionStates.put(uid, state);
    }

    /**
     * Also true for an empty uid, because findHub returns null for it.
     */
    public boolean isHubMissing(String uid) {
        return findHub(uid) == null;
    }

    /**
     * Remove all data.
     */
    public synchronized void clearAll() {
        processedUids.clear();
        skippedUids.clear();
        actionStates.clear();
        hubs.clear();
    }

    /**
     * Remove specified uid data.
     *
     * @param uid uid to remove.
     */
    public synchronized void removeUid(String uid) {
        // An empty uid changes nothing. Otherwise all four collections lose the entry, and a uid
        // missing from any of them is simply skipped there.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        processedUids.remove(uid);
        skippedUids.remove(uid);
        actionStates.remove(uid);
        HubBaseBean hubBaseBean = findHub(uid);
        if (hubBaseBean != null) {
            hubs.remove(hubBaseBean);
        }
    }

    /**
     * Whether all the tasks are complete.
     *
     * @return true, this means no task in executing.
     */
    public synchronized boolean isIdle() {
        // An empty map counts as idle, and only DOING blocks idleness. With states {a: DOING, b:
        // any other}, the result is false; once a is removed, it is true.
        boolean idle = true;
        for (Map.Entry<String, HomeMateActionState> entry : actionStates.entrySet()) {
            if (entry.getValue() == HomeMateActionState.DOING) {
                idle = false;
                break;
            }
        }
        return idle;
    }
}
