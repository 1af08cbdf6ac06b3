/*
 * Joins the device's access point for pairing. Given an SSID and optional BSSIDs, it scans until
 * WifiHelper finds the network, connects without a password and reports once the phone is actually
 * on the device AP. connect starts a scan loop on a worker thread, a 30 s timeout and a
 * NetChangeReceiver, and later steps flow through a Handler bound to the constructing thread's
 * Looper. A Wi-Fi CONNECTED broadcast triggers a recheck, and checkConnected stops everything and
 * calls onConnected. cancel and the timeout end the loop through the canceled and timedOut flags.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 设备配网
 */
public abstract class WifiConnector implements Handler.Callback, NetChangeReceiver.NetworkListener {

    private static final String TAG = "g";
    private static final int MSG_START = 0;
    private static final int MSG_CANCEL = 1;
    private static final int MSG_RESULT = 2;
    private static final int MSG_RECHECK = 3;
    private static final int MSG_TIMEOUT = 4;
    /**
     * 重新扫描WiFi热点
     */
    private static final int MSG_RETRY = 5;
    private static final int TIMEOUT_MS = 30 * 1000;//30s
    public static final String EMPTY_LIST = "empty";
    /**
     * volatile because the scan thread reads these flags while the handler thread and cancel write
     * them.
     */
    private volatile boolean canceled = false;
    private volatile boolean timedOut = false;

    private static final int SCAN_INTERVAL_MS = 3 * 1000;//3s

    private WifiHelper wifiManager;
    private Handler handler;
    private Context context;
    private NetChangeReceiver netChangeReceiver;
    private String ssid = null;
    private String[] bssids;

    /**
     * Time of the last findSsid call, used to keep scans at least 5 s apart even across separate
     * loop threads.
     */
    private long lastScanTime;

    public WifiConnector(Context context) {
        this.context = context;
        wifiManager = new WifiHelper(this.context);
        handler = new Handler(this);
    }

    /**
     * Start Scan and connect.
     *
     * @param ssid   the ssid
     * @param bssids the bssid.
     */
    public void connect(String ssid, String... bssids) {
        this.ssid = ssid;
        this.bssids = bssids;
        if (bssids != null && bssids.length > 0) {
            Logger2.getApLogger().logInfo("bssid=" + bssids[0]);
        }
        // When the phone is already on the device AP, checkConnected has already called
        // onConnected and no timer, receiver or scan is started.
        if (!checkConnected()) {
            Logger2.getApLogger().logInfo("未连接成功，主动去连接");
            wifiManager.removeWifi(ssid);

            registerNetChangeReceiver();

            canceled = false;
            timedOut = false;

            // Clearing old messages first stops a timeout or retry left over from an earlier
            // connect from firing into this attempt.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
            sendDelayedMessage(MSG_START, null, 0);

            startScanLoop();
        }
    }

    /**
     * 检测连接状态
     */
    private boolean checkConnected() {
        // This also clears every pending handler message, the 30 s timeout included, so a success
        // is never followed by onTimeout.
        if (wifiManager != null && wifiManager.isConnectedToDeviceAp(ssid)) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            try {
                WifiInfo info = wifiManager.getWifiInfo();
                Logger2.getApLogger()
                        .logInfo(info != null ? "wifi bssid=" + info.getBSSID() : "wifi bssid is null");
                // Runs on the caller's thread when reached from connect and on the handler thread
                // when reached from a recheck or retry; an exception is logged and the result
                // still counts as connected.
                onConnected(wifiManager.getCurrentSsid(), wifiManager.getGatewayIp());
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            unregisterNetChangeReceiver();
            Logger2.getApLogger().logInfo("认为已经连接成功了");
            return true;
        }
        return false;
    }

    private void startScanLoop() {
        new Thread() {

            @Override
            public void run() {
                Logger2.getApLogger().logInfo("isCanceled=" + canceled + "isTimeout=" + timedOut);
                while (!canceled && !timedOut && wifiManager != null) {
                    // Example: if the last scan was 2 s ago, sinceLastScan is 2000, so MSG_RETRY
                    // is posted 3000 ms out and this thread ends. After a miss the loop sleeps 3
                    // s, finds 3 s elapsed and hands over to a 2 s retry, so scans run about every
                    // 5 s.
                    long sinceLastScan = System.currentTimeMillis() - lastScanTime;
                    if (sinceLastScan < 1000 * 5) {//防止短时间内多次扫描
                        Logger2.getApLogger().logInfo("时间间隔小于5s，延时重试");
                        handler.sendEmptyMessageDelayed(MSG_RETRY, 1000 * 5 - sinceLastScan);
                        return;
                    }
                    lastScanTime = System.currentTimeMillis();
                    String bssid = null;
                    try {
                        bssid = wifiManager.findSsid(ssid, bssids);
                        // EMPTY_LIST ends the loop with no retry scheduled; a null return throws
                        // NullPointerException here, which the catch below also turns into the end
                        // of the loop.
                        if (bssid.equals(EMPTY_LIST)) {
                            Logger2.getApLogger().logInfo("获取wifi空列表");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                        return;
                    }

                    if (!TextUtils.isEmpty(bssid)) {
                        // MSG_RESULT is posted before the connect attempt, so onResult fires even
                        // if connectNoPassword throws; success is confirmed only later, through a
                        // CONNECTED broadcast and checkConnected.
                        sendDelayedMessage(MSG_RESULT, bssid, 0);
                        try {
                            wifiManager.connectNoPassword(bssid, WifiConnector.this.bssids);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.getCommDebugLogger().logException(e);
                        }
                        return;
                    } else {
                        try {
                            Thread.sleep(SCAN_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Logger2.getCommDebugLogger().logException(e);
                            return;
                        }
                    }
                }
            }

        }.start();
    }

    /**
     * 注册广播---Wi-Fi 状态变化的广播
     */
    private void registerNetChangeReceiver() {
        unregisterNetChangeReceiver();
        netChangeReceiver = new NetChangeReceiver(context);
        netChangeReceiver.register(this);
    }

    /**
     * 解绑广播---Wi-Fi 状态变化的广播
     */
    private void unregisterNetChangeReceiver() {
        if (netChangeReceiver != null) {
            netChangeReceiver.unregister();
            netChangeReceiver = null;
        }
    }

    /**
     * Cancel the pairing.
     */
    public void cancel() {
        canceled = true;
        handler.removeCallbacksAndMessages(null);
        unregisterNetChangeReceiver();
    }

    /**
     * Handler
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START: {
                onStart();
                break;
            }
            case MSG_RESULT: {
                String ssid = (String) msg.obj;
                onResult(ssid);
                break;
            }
            case MSG_CANCEL:
                // cancel runs before onCancelled, so the flags and the receiver are already reset
                // when the subclass is told.
                cancel();
                onCancelled();
                handler.removeCallbacksAndMessages(null);
                break;
            case MSG_RECHECK:
                if (!checkConnected()) {
                    startScanLoop();
                }
                break;
            case MSG_TIMEOUT:
                // Stops further loops, retries and rechecks. The receiver is unregistered and
                // queued messages remain.
                timedOut = true;
                unregisterNetChangeReceiver();
                onTimeout();
                break;
            case MSG_RETRY:
                if (!checkConnected() && !timedOut) {
                    startScanLoop();
                } else {
                    Logger2.getApLogger().logInfo("不在重试连接");
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 网络状态改变
     */
    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // Ignored after a timeout; only a Wi-Fi network in the CONNECTED state schedules a
        // recheck, and any other change does nothing.
        if (!timedOut && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            sendDelayedMessage(MSG_RECHECK, null, 0);
        }
    }

    /**
     * 发送事件
     *
     * @param what
     * @param obj
     * @param delayMillis
     */
    private void sendDelayedMessage(int what, Object obj, int delayMillis) {
        // A delay of 0 still goes through the queue, so the work always runs on the handler's
        // thread, not on the caller's.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Scan broadcasts are ignored because the scan loop polls findSsid itself.
     */
    @Override
    public void onScanResults() {

    }

    public abstract void onResult(String bssid);

    public abstract void onConnected(String ssid, String gateway);

    public abstract void onStart();

    public abstract void onCancelled();

    public abstract void onTimeout();

}
