/*
 * Tracks reconnect counts per command in an instance map and offers static helpers for picking
 * hubs and checking the network. Counts are keyed by command code alone, so two requests with the
 * same cmd share one counter. incrementReconnectCount raises the counter, isReconnecting reports
 * true once it is at least 1, and clearReconnectCount or clearAll reset it. Every count operation
 * holds the instance lock, so the read-then-write steps do not interleave.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ReconnectHelper {
    /**
     * Key is the command code as a decimal string; value is the number of attempts so far.
     */
    private ConcurrentHashMap<String, Integer> reconnectCounts = new ConcurrentHashMap<>();

    /**
     * The command must not be null, because buildKey calls getCmd on it. Example: after one
     * increment for cmd 5, key "5" holds 1 and this returns true.
     */
    public boolean isReconnecting(CommandRequest command){
        boolean isReconnecting = false;
        synchronized (this) {
            String key = buildKey(command);
            Integer reconnectCount = reconnectCounts.get(key);
            if (reconnectCount != null && reconnectCount >= 1) {
                isReconnecting = true;
            }
            if (isReconnecting) {
                Logger2.getLogger().logError("reconnectCounts:" + reconnectCounts + "\ncommand:"+ command);
            }
        }
        return isReconnecting;
    }

    /**
     * The read, add and put stay inside the lock because ConcurrentHashMap alone would not make
     * this increment atomic.
     */
    public void incrementReconnectCount(CommandRequest command) {
        synchronized (this) {
            String key = buildKey(command);
            Integer reconnectCount = reconnectCounts.get(key);
            if (reconnectCount == null) {
                reconnectCount = 0;
            }
            reconnectCount = reconnectCount + 1;
            reconnectCounts.put(key, reconnectCount);
            Logger2.getLogger().logDebug((Object) (key + " do " + reconnectCount + " reconnect"));
        }
    }

    public void clearReconnectCount(CommandRequest command) {
        // A null command is ignored here, whereas isReconnecting and incrementReconnectCount would
        // call getCmd on it.
        if (command != null) {
            synchronized (this) {
                String key = buildKey(command);
                Logger2.getLogger().logDebug((Object) ("Remove reconnect key " + key));
                reconnectCounts.remove(key);
            }
        }
    }

    public void clearAll() {
        synchronized (this) {
            reconnectCounts.clear();
        }
    }

    /**
     * Converts the int to text, for example cmd 15 becomes "15".
     */
    private String buildKey(CommandRequest command) {
        return "" + command.getCmd();
    }

    /**
     * With the flag true, only uids that SocketModeStore reports as local mode are kept; with
     * false, every current-family uid is copied. Always returns a new list, which is empty when
     * there are no uids, and logs only when uids exist.
     */
    public static List<String> getReconnectUids(Context context, boolean isOnlyLocalSocketMode) {
        List<String> reconnectUids = new ArrayList<>();
        List<String> uids = FamilyManager.getCurrentLocalUids();
        if (CollectionUtils.isNotEmpty(uids)) {
            for (String uid : uids) {
                if (isOnlyLocalSocketMode) {
                    if (SocketModeStore.isLocalMode(context, uid)) {
                        reconnectUids.add(uid);
                    }
                } else {
                    reconnectUids.add(uid);
                }
            }
            Logger2.getLogger().logDebug((Object) ("All hub uids are : " + uids
                    + "\nNeed reconnect or do heartbeat hub uids are " + reconnectUids
                    + "\nisOnlyLocalSocketMode:" + isOnlyLocalSocketMode));
        }
        return reconnectUids;
    }

    /**
     * 是否有可用的wifi
     */
    public static boolean isWifiAvailable(Context context) {
        // Requires an active connection that is not a device's own access point.
        return NetworkUtil.isNetworkConnected(context) && !NetworkUtil.isDeviceApWifi(context);
    }

    /**
     * 是否有可用的移动网络
     */
    public static boolean isMobileAvailable(Context context) {
        // Requires a Wi-Fi connection that is not a device's own access point.
        return NetworkUtil.isWifiConnected(context) && !NetworkUtil.isDeviceApWifi(context);
    }
}
