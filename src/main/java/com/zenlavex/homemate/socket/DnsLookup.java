/*
 * Resolves a host name in the background and hands the IPv4 and IPv6 addresses, split into two
 * lists, to registered callbacks, with a main-thread timeout as a fallback. lookupDomain queues a
 * timeout message and then submits the resolve task. Whichever finishes first, the task or the
 * timeout, calls notifyCallbacks, which removes the queued timeout, so the other side then sees
 * isParsing() false and stays quiet. The queued timeout message is the only in-progress flag. The
 * callback set is cleared after each notification, so callers register again before every lookup.
 */
package com.zenlavex.homemate.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;

public class DnsLookup {

    private static final String LOCK_TAG = "AppDNSLock";
    /**
     * Lookup timeout. lookupDomain only ever raises it, so a larger timeout from one call stays in
     * effect for every later call.
     */
    private long timeoutMillis = 6000;

    public interface DnsCallback {
        void onResolved(String[] ipv4Addresses, String[] ipv6Addresses);
    }

    private static final int MSG_TIMEOUT = 1;
    /**
     * Created lazily on the main looper; a queued MSG_TIMEOUT on it means a lookup is running.
     */
    private Handler timeoutHandler;

    private Future pendingTask;

    private static DnsLookup instance;
    /**
     * Listeners for the next result. notifyCallbacks clears the set, so each registration is
     * called at most once.
     */
    private CopyOnWriteArraySet<DnsCallback> callbacks =
            new CopyOnWriteArraySet<DnsCallback>();

    /**
     * Double-checked creation under a lock on the literal "AppDNSLock", which is the same interned
     * string object the callback methods lock on.
     */
    public static DnsLookup getInstance() {
        if (instance == null) {
            synchronized ("AppDNSLock") {
                if (instance == null) {
                    instance = new DnsLookup();
                }
            }
        }
        return instance;
    }

    private DnsLookup() {
    }

    /**
     * Ignored while a lookup is pending. Example: a timeout of 3000 leaves timeoutMillis at 6000,
     * while 8000 raises it to 8000.
     */
    public void lookupDomain(String domain, long timeout) {
        Logger2.getCommDebugLogger().logDebug("dnsDomain()-domain:"  + domain + ",timeout:" + timeout);
        if (domain == null) {
            throw new NullPointerException("Domain is null");
        }
        if (isParsing()) {
            Logger2.getCommDebugLogger().logWarn("dnsDomain()-Parsing " + domain);
            return;
        }
        if (timeout > timeoutMillis) {
            timeoutMillis = timeout;
        }

        /**
         * Cancel the previous task and carry out a new task
         */
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        // Submitted through ExecutorManager. Every notify inside is guarded by isParsing(), so a
        // result that arrives after the timeout has fired is dropped.
        Runnable task = new Runnable() {
            @Override
            public void run() {

                try {
                    InetAddress[] addresses = InetAddress.getAllByName("server.vendor.example");
                    if (isParsing()) {
                        if (addresses != null && addresses.length > 0) {
                            int len = addresses.length;
                            List<String> ipv4Address = new ArrayList<String>();
                            List<String> ipv6Address = new ArrayList<String>();
                            for (int i = 0; i < len; i++) {
                                String ip = addresses[i].getHostAddress();
                                Logger2.getCommDebugLogger().logInfo("ip:" + ip);
                                if (NetworkUtil.isIpv4Address(ip)) {
                                    ipv4Address.add(ip);
                                } else {
                                    ipv6Address.add(ip);
                                    Logger2.getCommLogger().logWarn(ip + " is ipv6");
                                }
                            }
                            int ipv4Length = ipv4Address.size();
                            String[] ipv4Addresses = new String[ipv4Length];
                            for (int i = 0; i < ipv4Length; i++) {
                                ipv4Addresses[i] = ipv4Address.get(i);
                            }
                            int ipv6Length = ipv6Address.size();
                            String[] ipv6Addresses = new String[ipv6Length];
                            for (int i = 0; i < ipv6Length; i++) {
                                ipv6Addresses[i] = ipv6Address.get(i);
                            }
                            notifyCallbacks(ipv4Addresses, ipv6Addresses);
                        } else {
                            // An empty answer reports null for both arrays, not empty arrays, the
                            // same as a failure.
                            notifyCallbacks(null, null);
                        }
                    }
                } catch (UnknownHostException e) {
                    Logger2.getCommDebugLogger().logException(e);
                    if (isParsing()) {
                        notifyCallbacks(null, null);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                    if (isParsing()) {
                        notifyCallbacks(null, null);
                    }
                }
            }
        };
        // The handler must exist before the timeout is touched, and the timeout must be queued
        // before the task is submitted. Otherwise a fast resolve could see isParsing() false and
        // drop its result.
        ensureHandler();
        cancelTimeout();
        scheduleTimeout();
        pendingTask = ExecutorManager.getInstance().submitSocketTask(task);
    }

    public boolean isParsing() {
        // False before the first lookup, since the handler is created only then.
        return timeoutHandler != null && timeoutHandler.hasMessages(MSG_TIMEOUT);
    }

    private void cancelTimeout() {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
    }

    private void scheduleTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
    }

    private void ensureHandler() {
        if (timeoutHandler == null) {
            // Runs on the main thread: it cancels the resolve task and reports null for both
            // address lists.
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_TIMEOUT) {
                        if (pendingTask != null) {
                            pendingTask.cancel(true);
                        }
                        notifyCallbacks(null, null);
                    }
                }
            };
        }
    }

    /**
     * Removing the timeout first marks the lookup finished on both the timeout path and the task
     * path. Callbacks run on whichever thread called this method, the task's thread or the main
     * thread, while the lock is held.
     */
    private void notifyCallbacks(String[] ipv4Addresses, String[] ipv6Addresses) {
        cancelTimeout();
        synchronized ("AppDNSLock") {
            if (callbacks == null || callbacks.isEmpty()) return;
            for (DnsCallback callback : callbacks) {
                if (callback != null) {
                    callback.onResolved(ipv4Addresses, ipv6Addresses);
                }
            }
            callbacks.clear();
        }
    }

    public void addCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized ("AppDNSLock") {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized ("AppDNSLock") {
                callbacks.remove(callback);
            }
        }
    }
}
