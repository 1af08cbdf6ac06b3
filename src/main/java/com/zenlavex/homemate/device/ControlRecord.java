/*
 * Keeps the last selected position for each uid in a ConcurrentHashMap, so calls from different
 * threads are allowed. Puts, lookups and removals ignore an empty uid.
 */
package com.zenlavex.homemate.device;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/*按uid记录控制动作*/
public class ControlRecord {
    private ConcurrentHashMap<String, Integer> ctrlActions;

    public ControlRecord() {
        this.ctrlActions = new ConcurrentHashMap<>();
    }

    public void putAction(String uid, int selectPosition) {
        if (!TextUtils.isEmpty(uid)) {
            // A later put for the same uid overwrites the earlier position.
            ctrlActions.put(uid, selectPosition);
        }
    }

    public boolean hasAction(String uid) {
        return !TextUtils.isEmpty(uid) && ctrlActions.containsKey(uid);
    }

    public int getAction(String uid) {
        // Unboxing null throws, so call hasAction first; a null uid also throws in
        // ConcurrentHashMap.
        return ctrlActions.get(uid);
    }

    public void removeAction(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            ctrlActions.remove(uid);
        }
    }

    public void clearActions(){
        ctrlActions.clear();
    }
    @Override
    public String toString() {
        return "ControlRecord{" +
                "mCtrlActions=" + ctrlActions +
                '}';
    }
}
