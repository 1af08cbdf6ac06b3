/*
 * Keeps per-user host strings in two separate in-memory maps with different fallbacks. cacheHost
 * and getCachedHost use hostCache and fall back to GatewayCache. saveHost2, getHost2 and
 * getSavedHost use savedHosts and persist through ServerHostStore. Nothing copies entries between
 * the maps. currentUser is an independent volatile value.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.ServerHostStore;
import com.zenlavex.searchgateway.protocol.GatewayCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户主机地址注册表：缓存并持久化用户对应的服务器主机地址。
 * <p>
 * {@link #hostCache} 未命中时从 {@link GatewayCache} 读取；
 * {@link #savedHosts} 的内容同时持久化保存。
 */
public class UserHostRegistry {

    /**
     * ConcurrentHashMap rejects null keys and values; every put and lookup is guarded by
     * TextUtils.isEmpty checks, which keep nulls away from both maps.
     */
    private static ConcurrentHashMap<String, String> savedHosts = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, String> hostCache = new ConcurrentHashMap<>();
    private static volatile String currentUser;

    /**
     * appContext is unused. An empty user or host is ignored, so an existing entry is never
     * replaced by an empty value.
     */
    public static void cacheHost(Context appContext, String userName, String host) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(host)) {
            hostCache.put(userName, host);
        }
    }

    public static String getCachedHost(Context appContext, String userName) {
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        String host = null;
        if (hostCache.containsKey(userName)) {
            host = hostCache.get(userName);
        }
        // A missing or empty memory entry falls through to GatewayCache; that result is returned
        // but not stored back in hostCache.
        if (TextUtils.isEmpty(host)) {
            host = GatewayCache.getValue(appContext, userName);
        }
        return host;
    }

    public static void saveHost2(Context context, String userName, String host) {
        Logger2.getCommDebugLogger().logDebug((Object) ("saveHost()-userName:" + userName + ",host:" + host));
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(host)) {
            savedHosts.put(userName, host);

            // The memory entry is kept even without a context, so getSavedHost still sees it; only
            // persistence is skipped and an error is logged.
            if (context != null) {
                ServerHostStore.saveServerHostFor(context, userName, host);
            } else
                Logger2.getCommDebugLogger().logError("saveHost()-userName:" + userName + ",host:" + host + ",context is null.");
        }
    }

    public static String getHost2(Context context, String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (savedHosts.containsKey(userName)) {
                host = savedHosts.get(userName);
            }
            // A host read from ServerHostStore is not put into savedHosts, so later misses read it
            // again. An empty userName yields null.
            if (TextUtils.isEmpty(host)) {
                host = ServerHostStore.getServerHostFor(context, userName);
            }
        }
        Logger2.getCommDebugLogger().logDebug((Object) ("getHost()-context:" + context + ",userName:" + userName + ",host:" + host));
        return host;
    }

    /**
     * Reads memory only: unlike getHost2, it returns null when savedHosts lacks the user, even if
     * ServerHostStore holds a host.
     */
    public static String getSavedHost(String userName) {
        if (!TextUtils.isEmpty(userName) && savedHosts.containsKey(userName)) {
            return savedHosts.get(userName);
        }
        return null;
    }

    public static void setCurrentUser(String userName) {
        currentUser = userName;
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void clearCurrentUser() {
        currentUser = null;
    }
}
