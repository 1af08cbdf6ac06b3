/*
 * Registers itself for Wi-Fi scan, connectivity, network-state and Wi-Fi-state broadcasts and
 * forwards them to one NetworkListener. Scan-result broadcasts always go to onScanResults. Of the
 * other three, the first one received after construction is swallowed, and each later one becomes
 * an onNetworkChanged call with the active network info. Each call to register replaces the
 * listener.
 */
package com.zenlavex.homemate.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.WifiNetworkUtil;

/**
 * 监听网络的变化并返回<br/>
 * register方法内部注册接收器，开始监听。<br/>
 * unregister方法内部反注册接收器，停止监听。<br/>
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetChangeReceiver.class.getSimpleName();
    private Context context;
    /**
     * 监听网络状态改变的接口
     *
     * @see NetChangeReceiver#register(NetworkListener)
     */
    private NetworkListener listener;
    /**
     * 是否忽略第一次回调。
     */
    private volatile boolean ignoreFirst = true;

    /**
     * 构造方法
     *
     * @param context
     */
    public NetChangeReceiver(Context context) {
        this.context = context;
        // Reset only here, so registering the same instance again does not swallow another
        // broadcast.
        ignoreFirst = true;
    }

    /**
     * 往监听器注册广播
     */
    public void register(NetworkListener l) {
        listener = l;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    /**
     * 反注册广播
     */
    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            if (listener != null) {
                listener.onScanResults();
            }
        } else if (ignoreFirst) {
            ignoreFirst = false;
        } else {
            if (listener != null) {
                // The ConnectivityManager comes from WifiNetworkUtil.bindWifiToApNetwork; when it
                // is null the change is logged and the listener is not told.
                ConnectivityManager connectManager = WifiNetworkUtil.bindWifiToApNetwork(context);
                if (connectManager != null) {
                    // getActiveNetworkInfo returns null when no network is active, and that null
                    // is passed on to the listener as is.
                    NetworkInfo info = connectManager.getActiveNetworkInfo();
                    listener.onNetworkChanged(info);
                    Logger2.getCommLogger().logDebug("networkInfo:" + info);
                }
                else {
                    Logger2.getCommLogger().logWarn("ConnectivityManager is null.");
                }
            }
        }
    }


    /**
     * 网络状态监听
     */
    public interface NetworkListener {
        /**
         * Wi-Fi扫描结果可用
         */
        void onScanResults();

        /**
         * 网络变化
         *
         * @param networkInfo 网络信息
         */
        void onNetworkChanged(NetworkInfo networkInfo);
    }

}
