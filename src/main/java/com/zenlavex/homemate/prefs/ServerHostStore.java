/*
 * Persists server and gateway addresses in the shared "ViHome_SPF" file: a DNS host, a best server
 * IP, per-uid server hosts, the current IDC host, and a per-uid gateway IP and port. Several
 * methods swap a null context for the application context. When nothing is stored, readers return
 * a fixed default host, null or a port number. The DNS host, best-IP and gateway methods work
 * inside blocks synchronized on the "ViHome_SPF" literal, while the per-uid server host and IDC
 * host methods do not. getGatewayIp asks HubIpCache first and reads the stored value only as a
 * fallback.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.searchgateway.cache.HubIpCache;

/**
 * 服务器地址（域名、IP）及网关地址的本地存储。
 */
public class ServerHostStore {
    private static final String logTag = "y";
    private static final String serverIpKey = "ZenlavexServerIp";
    private static final String dnsHostKey = "dnsDommainHost";
    /**
     * Combined with a uid through concatKey; for uid "abc" the keys become "abcgatewayIp" and
     * "abcgatewayPort".
     */
    private static final String gatewayIpKey = "gatewayIp";
    private static final String gatewayPortKey = "gatewayPort";

    /**
     * 保存具体域名。
     *
     * @param host 具体域名。
     */
    public static void saveDnsHost(Context context, String host) {
        Logger2.getCommDebugLogger().logDebug("saveDNSHost()-host=" + host);
        // A null context is replaced by the application context; if that is also null, the call
        // returns without saving.
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            Logger2.getCommDebugLogger().logWarn("saveDNSHost()-context is null,reobtain from application:" + context);
        }
        if (context == null || IdValidator.isEmpty(host)) {
            return;
        }
        // String literals are interned, so every block here locking "ViHome_SPF" shares one
        // monitor, together with any other code that locks the same literal. This serialises these
        // reads and writes.
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getDnsHostKey(), host);
            editor.commit();
        }
    }

    /**
     * 获取保存的域名
     *
     * @return 域名
     */
    public static String getDnsHost(Context context) {
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            Logger2.getCommDebugLogger().logWarn(
                    "getDNSHost()-context is null,reobtain from application:" + context);
        }
        if (context == null) {
            return null;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            // When no DNS host was saved, the fixed default host is returned; null comes back only
            // when no context can be found.
            return sharedPreferences.getString(getDnsHostKey(),
                    "server.vendor.example");
        }
    }

    public static String getGatewayIp(Context context, String uid) {
        Logger2.getCommDebugLogger().logDebug("uid=" + uid);
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            Logger2.getCommDebugLogger()
                    .logWarn("context is null,reobtain from application:" + context);
        }
        if (context == null || IdValidator.isEmpty(uid)) {
            return null;
        }
        // The live cache takes priority; the stored value is read only when the cache gives an
        // empty result.
        String ip = HubIpCache.getHubIp(context, uid);
        if (IdValidator.isEmpty(ip)) {
            Logger2.getCommLogger().logWarn(
                    "Could not get ip from IpCache");
            synchronized ("ViHome_SPF") {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
                return sharedPreferences.getString(
                        concatKey(uid, gatewayIpKey), null);
            }
        } else {
            return ip;
        }
    }

    public static int getGatewayPort(Context context, String uid) {
        if (context == null || IdValidator.isEmpty(uid)) {
            // A null context or empty uid returns 10260, while a valid uid with no stored port
            // returns 10002, so the two fallbacks differ.
            return 10260;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            return sharedPreferences.getInt(
                    concatKey(uid, gatewayPortKey), 10002);
        }
    }

    /**
     * 保存服务器IP地址
     *
     * @param ip 服务器IP地址
     */
    public static void saveServerHost2(String ip) {
        Logger2.getCommDebugLogger().logDebug("saveServerHost()-ip=" + ip);
        // Always uses the application context; nothing is written when that context is missing or
        // the ip is empty.
        Context context = ViHomeApplication.getAppContext();
        if (context == null || IdValidator.isEmpty(ip)) {
            return;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Read back by getServerHost under the same key.
            editor.putString(getServerBestIpKey(), ip);
            editor.commit();
        }
    }

    /**
     * 获取服务器主机地址（ip 域名）。
     */
    public static String getServerHost() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            // Returns the same default host as when nothing was saved, so callers cannot tell a
            // missing context from an unsaved address.
            return "server.vendor.example";
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            return sharedPreferences.getString(getServerBestIpKey(), "server.vendor.example");
        }
    }

    /**
     * 获取设备相关key。
     *
     * @param uid 设备uid。
     * @param key 各种key
     */
    private static String concatKey(String uid, String key) {
        // Plain concatenation with no separator, e.g. uid "abc" and "gatewayIp" give
        // "abcgatewayIp".
        return uid + key;
    }

    /**
     * 按 uid 保存服务器地址。
     */
    public static void saveServerHostFor(Context context, String uid, String host) {
        // Uses TextUtils.isEmpty for its checks and writes without taking the "ViHome_SPF" lock.
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(host)) {
            return;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(serverHostKey(uid), host);
        editor.commit();
    }

    /**
     * 按 uid 获取服务器地址。
     */
    public static String getServerHostFor(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ViHome_SPF", 0);
        // null when no host was saved for this uid.
        return sharedPreferences.getString(serverHostKey(uid), null);
    }

    private static String serverHostKey(String uid) {
        // Example: uid "abc" gives "serverHost_abc", a prefix form kept apart from concatKey's
        // uid-first keys.
        return "serverHost_" + uid;
    }

    /**
     * 保存当前Idc服务器域名
     */
    public static void saveCurrentIdcServerHost(Context context, String serverHost) {
        if (context == null || TextUtils.isEmpty(serverHost)) {
            return;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(currentIdcServerHostKey, serverHost);
        editor.commit();
    }

    /**
     * 获取当前Idc服务器域名
     */
    public static String getCurrentIdcServerHost(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ViHome_SPF", 0);
        // null when no IDC host was ever saved.
        return sharedPreferences.getString(currentIdcServerHostKey, null);
    }

    /**
     * Declared after its uses; as a static field it is initialised when the class loads, before
     * any of these methods can run.
     */
    private static String currentIdcServerHostKey = "CURRENT_IDC_SERVER_HOST";

    private static String getDnsHostKey() {
        return dnsHostKey;
    }

    private static String getServerBestIpKey() {
        // Key shared by saveServerHost2 and getServerHost.
        return "ZenlavexServerBestIP";
    }
}
