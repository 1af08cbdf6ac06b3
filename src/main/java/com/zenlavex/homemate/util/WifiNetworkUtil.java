/*
 * Fetches the Wi-Fi service and, on Android 5.0 and later, watches Wi-Fi networks so that the
 * whole process can be bound to the device's access-point network. bindWifiToApNetwork registers a
 * callback that binds the process when a matching network appears while the phone is on that AP.
 * The same callback clears the binding when it fires after the phone has left the AP. The static
 * flag isApConnectionBound records whether the binding is in place and is shared by every callback
 * registered here.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * @Description
 * WIFI相关工具类
 */

public class WifiNetworkUtil {
    /**
     * Set true when the process is bound to the device AP and false when that binding is cleared;
     * it stops a second bind and gates the clearing branch.
     */
    public static boolean isApConnectionBound;

    /**
     * 获取Wifi管理器
     * @param context
     * @return
     */
    public static WifiManager getWifiManager(Context context){
        WifiManager wifiManager = null;
        try {
            // Any exception from the lookup is logged and null is returned, so callers must handle
            // null.
            wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception localException) {
            Logger2.getCommLogger().logException(localException);
        }
        return wifiManager;
    }

    /**
     * 绑定AP网络
     * @param context
     * @return
     */
    public static ConnectivityManager bindWifiToApNetwork(final Context context){
        // The manager is returned on every API level, but below 5.0 no callback is registered.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 系统大于5.0
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                // Any Wi-Fi network triggers this, with or without internet access (the device AP
                // has none), but only as it becomes available. Clearing therefore happens only when
                // another Wi-Fi network appears while the phone is off the device AP.
                connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        // 设定AP通道为Wifi方式
                        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && NetworkUtil.isDeviceApWifi(context) && !isApConnectionBound) {
                            Logger2.getNetworkLogger().logDebug((Object) ("connect HomeMate_AP set WIFI channel version" + Build.VERSION.SDK_INT));
                            isApConnectionBound = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                connectivityManager.bindProcessToNetwork(network);
                                connectivityManager.unregisterNetworkCallback(this);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(network);
                            }
                            // 清除AP通道设定
                        } else if (!NetworkUtil.isDeviceApWifi(context) && isApConnectionBound) {
                            Logger2.getNetworkLogger().logDebug((Object) ("disconnect HomeMate_AP clear channel version" + Build.VERSION.SDK_INT));
                            isApConnectionBound = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                connectivityManager.bindProcessToNetwork(null);
                                connectivityManager.unregisterNetworkCallback(this);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(null);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures while registering are only printed, and the manager is still returned.
            e.printStackTrace();
        }
        return connectivityManager;
    }
}
