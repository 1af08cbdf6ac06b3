/*
 * Tracks which uids have a request in progress so the same uid is not requested twice at once. add
 * claims a uid and returns false if it is empty or already claimed, and remove frees it when the
 * request ends.
 */
package com.zenlavex.homemate.model.base;

import android.text.TextUtils;

import com.zenlavex.homemate.util.CollectionUtils;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * desc:正在请求的列表。一般拿uid作为唯一标识。
 *
 */

public class DoingRequestSet {
    private CopyOnWriteArraySet<String> uids;

    public DoingRequestSet() {
        uids = new CopyOnWriteArraySet<String>();
    }

    /**
     * 请求前需要锁住小集合，防止多线程异常。
     *
     * @param uid
     * @return false if uid is empty or already contained in collection.
     */
    public synchronized boolean add(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        // contains and add run under the same object lock, so two threads cannot both pass this
        // check and add the same uid.
        if (contains(uid)) {
            return false;
        }

        uids.add(uid);
        return true;
    }

    public synchronized boolean contains(String uid) {
        return uids != null && uids.contains(uid);
    }

    public synchronized boolean notContains(String uid) {
        return !contains(uid);
    }

    /**
     * 请求完成后移除。
     *
     * @param uid
     */
    public synchronized void remove(String uid) {
        if (CollectionUtils.isNotEmpty(uids) && !TextUtils.isEmpty(uid)) {
            uids.remove(uid);
        }
    }

    public synchronized void clear() {
        uids.clear();
    }
}
