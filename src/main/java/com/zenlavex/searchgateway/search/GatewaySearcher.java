/*
 * Finds gateways on the local network by broadcasting a UDP query in one or more timed rounds and
 * collecting replies that arrive as local broadcasts. startSearch opens the shared send socket and
 * a UdpReceiver on it, registers for ACTION_SEARCH_GATEWAY and starts the first round. Each round
 * sends on a worker thread, then a main-looper Handler waits 1.2 seconds and either starts another
 * round or ends the search. Each reply updates the per-uid caches, and a uid's first reply is
 * reported through onGatewayFound. At the end onSearchFinished gets every collected gateway and
 * stopSearch releases the socket, receiver and pending messages.
 */
package com.zenlavex.searchgateway.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.searchgateway.SearchCallback;
import com.zenlavex.searchgateway.protocol.ProtocolBuilder;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.cache.GatewayModelCache;
import com.zenlavex.searchgateway.cache.HubIpCache;
import com.zenlavex.searchgateway.cache.SocketModelCache;
import com.zenlavex.searchgateway.cache.WifiMacCache;
import com.zenlavex.searchgateway.search.udp.UdpReceiver;
import com.zenlavex.searchgateway.search.udp.UdpSendManager;
import com.zenlavex.searchgateway.util.BroadcastUtils;
import com.zenlavex.searchgateway.util.LogUtils;
import com.zenlavex.searchgateway.util.NetworkUtils;
import com.zenlavex.searchgateway.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类用于通过UDP广播搜索网关
 */
public class GatewaySearcher {

    private static final String TAG = "a";

    /**广播-搜索网关*/
    public static final String ACTION_SEARCH_GATEWAY = "UDP_BROADCAST_SEARCH_GATEWAY";

    /**
     * Handler codes: a round message starts the next round or ends the search; the end message
     * reports the list and stops.
     */
    private static final int MSG_SEARCH_ROUND = 1;   // 新的一轮广播
    private static final int MSG_SEARCH_END = 2;      // 搜索结束
    /**
     * Wait after a round's last packet before the next round or the end.
     */
    private static final int ROUND_DELAY_MS = 1200;

    private Context context;
    private SearchCallback listener;

    private int maxRounds = 1;    // 默认只搜索1轮，总计每个网段发 2 包
    /**
     * Rounds started so far; changed only under this object's lock, since both the caller of
     * startSearch and the main thread update it.
     */
    private int roundCount = 0;

    private UdpReceiver udpReceiver;

    private Handler handler;


    /**
     * Gateways of the current search keyed by uid; the first reply for a uid is the one kept and
     * listed at the end.
     */
    private ConcurrentHashMap<String, GatewayInfo> gatewayMap = new ConcurrentHashMap<String, GatewayInfo>();
    /**
     * Replaced with a fresh ProtocolBuilder.generateSerial() value in each startSearch, so all
     * rounds of one search send the same serial.
     */
    private long commandSeq = 8;


    /**
     * The handler is created here, so messages can be scheduled as soon as startSearch runs.
     */
    public GatewaySearcher(Context context) {
        this.context = context;
        initHandler();
    }

    /**设置最大搜索轮次，默认1轮，每轮每个网段 2 包，间隔约 1.2 秒*/
    public void setMaxRounds(int rounds) {
        // Zero or negative values fall back to one round; setMaxRounds(3) gives three rounds, six
        // packets per address in all.
        if (rounds <= 0) {
            this.maxRounds = 1;
        } else {
            this.maxRounds = rounds;
        }
    }

    public void startSearch(SearchCallback listener) {
        // A listener is required because found gateways and the final list are delivered only
        // through it.
        if (listener == null) {
            throw new NullPointerException("OnUdpSearchGatewayListener is null");
        }
        this.listener = listener;
        // 确保不重复启动
        if (udpReceiver != null) {
            // A previous search's receiver is stopped before the field is replaced, so it is not
            // left running untracked.
            udpReceiver.stopReceive();
        }
        // Must run before the UdpReceiver is built, since the receiver listens on
        // UdpSendManager.getSocket(), the same socket the queries go out from.
        UdpSendManager.init();
        udpReceiver = new UdpReceiver(context, UdpSendManager.getSocket());
        // A failed receiver start is only printed; the rounds are still sent.
        try {
            udpReceiver.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Results reach this class only as ACTION_SEARCH_GATEWAY broadcasts handled by
        // gatewayReceiver, so this must be registered before replies can arrive.
        BroadcastUtils.registerReceiver(gatewayReceiver, context, ACTION_SEARCH_GATEWAY);
        // 清理之前的结果与消息
        clearResults();
        // 预置命令序列号，整轮搜索保持不变
        commandSeq = ProtocolBuilder.generateSerial();
        sendBroadcastRound();
    }

    private void sendBroadcastRound() {
        // The round is counted before sending; with maxRounds 1 the first handler check already
        // sees roundCount 1 and ends the search.
        incrementRound();

        // Sending runs off the calling thread because each packet is followed by a 20 ms sleep.
        new Thread() {
            @Override
            public void run() {
                byte[] cmd = ProtocolBuilder.buildQueryGatewayCmd(context, null, commandSeq);
                if (cmd != null) {
                    List<String> broadcastIps = new ArrayList<String>();
                    broadcastIps.add("255.255.255.255");
                    broadcastIps.addAll(NetworkUtils.getBroadcastIps());
                    String localIp = NetworkUtils.getLocalIp(context);
                    if (!TextUtils.isEmpty(localIp) && !broadcastIps.contains(localIp) && !"0.0.0.0".equals(localIp)) {
                        broadcastIps.add(localIp);
                    }
                    LogUtils.debug(TAG, "doSearch()-broadcastIps:" + broadcastIps);
                    try {
                        for (String ip : broadcastIps) {
                            for (int i = 0; i < 2; i++) {    // 一轮内每个网段发送 2 包
                                UdpSendManager.send(context, cmd, ip);
                                Thread.sleep(20);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 一轮发送完成后，调度下一轮或结束
                    scheduleNextRound();
                } else {
                    LogUtils.error(TAG, "doSearch()-Could't obtain command.");
                    // 无法构建命令，直接结束
                    scheduleFinish();
                }
            }
        }.start();
    }

    private void scheduleNextRound() {
        // Removing a pending round message first keeps only one round message queued at a time.
        handler.removeMessages(MSG_SEARCH_ROUND);
        handler.sendEmptyMessageDelayed(MSG_SEARCH_ROUND, ROUND_DELAY_MS);
    }

    private void scheduleFinish() {
        handler.removeMessages(MSG_SEARCH_END);
        // Posted without delay, so the end runs on the main looper after any messages already
        // ahead of it.
        handler.sendEmptyMessage(MSG_SEARCH_END);
    }

    private void clearResults() {
        gatewayMap.clear();
        // Dropping a queued round message keeps an earlier search's timer from starting an extra
        // round in this one.
        handler.removeMessages(MSG_SEARCH_ROUND);
        synchronized (this) {
            roundCount = 0;
        }
    }

    // 停止搜索与接收，并清理资源
    public void stopSearch() {
        if (handler != null) {
            // This also cancels a pending end message, so calling stopSearch directly ends without
            // onSearchFinished; the listener and gatewayMap are kept.
            handler.removeCallbacksAndMessages(null);
        }
        if (udpReceiver != null) {
            udpReceiver.stopReceive();
        }
        UdpSendManager.release();
        BroadcastUtils.unregisterReceiver(context, gatewayReceiver);
    }

    private synchronized void incrementRound() {
        roundCount += 1;
    }

    private synchronized boolean isRoundsExhausted() {
        // With maxRounds 2, after round 1 the count is 1 so round 2 starts; after round 2 the
        // count is 2 and the search ends.
        return roundCount >= maxRounds;
    }

    private void notifyGatewayFound(GatewayInfo gatewayInfo) {
        if (listener != null) {
            listener.onGatewayFound(gatewayInfo);
        }
    }

    private void notifyGatewayList(final int errorCode) {
        if (listener != null) {
            //最终统一回调一次完整列表
            ArrayList<GatewayInfo> gatewayList = new ArrayList<>();
            if (!gatewayMap.isEmpty()) {
                gatewayList.addAll(gatewayMap.values());
            }
            listener.onSearchFinished(gatewayList);
        }
    }

    /**
     * Reads each reply as a GatewayInfo from the "gatewayInfo" extra; every reply with a non-empty
     * uid refreshes the model, hub IP and Wi-Fi MAC caches, even for a uid already found.
     */
    private BroadcastReceiver gatewayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GatewayInfo gatewayInfo = (GatewayInfo) intent.getSerializableExtra("gatewayInfo");
                if (gatewayInfo != null && !StringUtils.isEmpty(gatewayInfo.uid)) {
                    String uid = gatewayInfo.uid;
                    GatewayModelCache.saveModel(GatewaySearcher.this.context, uid, gatewayInfo.model);
                    SocketModelCache.checkArgs(GatewaySearcher.this.context, uid);
                    HubIpCache.saveHubIp(GatewaySearcher.this.context, uid, gatewayInfo.ip);
                    WifiMacCache.saveWifiMac(GatewaySearcher.this.context, uid, NetworkUtils.getWifiMac(GatewaySearcher.this.context));
                    // Only a uid's first reply in this search is stored and reported; later
                    // replies update caches but neither replace the entry nor call back again.
                    if (!gatewayMap.containsKey(uid)) {
                        gatewayMap.put(uid,gatewayInfo);
                        // 首次发现时立即回调
                        notifyGatewayFound(gatewayInfo);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a ClassCastException from an extra of another type, is
                // printed and that reply is dropped.
                e.printStackTrace();
            }
        }
    };

    private void initHandler() {
        // Bound to the main looper, so round scheduling, the final callback and stopSearch run on
        // the main thread whichever thread posted the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SEARCH_ROUND) {
                    if (isRoundsExhausted()) {
                        scheduleFinish();
                    } else {
                        sendBroadcastRound();
                    }
                } else if (msg.what == MSG_SEARCH_END) {
                    // The final list is delivered before stopSearch clears messages and
                    // unregisters the receiver.
                    notifyGatewayList(322);
                    stopSearch();
                }
            }
        };
    }

}
