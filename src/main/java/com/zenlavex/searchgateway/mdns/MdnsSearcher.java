package com.zenlavex.searchgateway.mdns;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * mDNS（NSD）搜索主机。Each hub announces SERVICE_TYPE with its uid as the service name; each one
 * resolved in the SEARCH_TIME_MS window is reported, and the list at the end of the window.
 */
public class MdnsSearcher {

    private static final String TAG = MdnsSearcher.class.getSimpleName();
    private static final String SERVICE_TYPE = "_homemate._tcp.";
    private static final long SEARCH_TIME_MS = 3000;

    public interface MdnsCallback {
        void onMdnsFound(GatewayInfo gatewayInfo);

        void onMdnsFinish(List<GatewayInfo> gatewayInfos);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GatewayInfo> found = new ArrayList<>();
    private final List<NsdServiceInfo> pendingResolves = new ArrayList<>();
    private boolean resolving;
    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private MdnsCallback callback;

    public synchronized void startSearch(Context context, MdnsCallback callback) {
        stopSearch();
        handler.removeCallbacksAndMessages(null);
        this.callback = callback;
        found.clear();
        pendingResolves.clear();
        nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null) {
            finish();
            return;
        }
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                LogUtils.warn(TAG, "Start discovery failed:" + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                LogUtils.warn(TAG, "Stop discovery failed:" + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                LogUtils.debug(TAG, "Discovery started.");
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                LogUtils.debug(TAG, "Discovery stopped.");
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                resolve(serviceInfo);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        try {
            nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "discoverServices()-" + e);
            discoveryListener = null;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SEARCH_TIME_MS);
    }

    private void resolve(NsdServiceInfo serviceInfo) {
        synchronized (this) {
            if (resolving) {
                pendingResolves.add(serviceInfo);
                return;
            }
            resolving = true;
        }
        NsdManager manager = nsdManager;
        if (manager == null) {
            resolveNext();
            return;
        }
        manager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                LogUtils.warn(TAG, "Resolve failed:" + errorCode);
                resolveNext();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo info) {
                GatewayInfo gatewayInfo = new GatewayInfo();
                gatewayInfo.uid = info.getServiceName();
                gatewayInfo.ip = info.getHost() != null ? info.getHost().getHostAddress() : null;
                gatewayInfo.port = info.getPort();
                MdnsCallback cb;
                synchronized (MdnsSearcher.this) {
                    found.add(gatewayInfo);
                    cb = callback;
                }
                if (cb != null) {
                    cb.onMdnsFound(gatewayInfo);
                }
                resolveNext();
            }
        });
    }

    private void resolveNext() {
        NsdServiceInfo next;
        synchronized (this) {
            resolving = false;
            if (pendingResolves.isEmpty()) {
                return;
            }
            next = pendingResolves.remove(0);
        }
        resolve(next);
    }

    private void finish() {
        MdnsCallback cb;
        List<GatewayInfo> result;
        synchronized (this) {
            cb = callback;
            callback = null;
            result = new ArrayList<>(found);
        }
        stopSearch();
        if (cb != null) {
            cb.onMdnsFinish(result);
        }
    }

    public synchronized void stopSearch() {
        if (nsdManager != null && discoveryListener != null) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (RuntimeException e) {
                LogUtils.warn(TAG, "stopSearch()-" + e);
            }
        }
        discoveryListener = null;
    }
}
