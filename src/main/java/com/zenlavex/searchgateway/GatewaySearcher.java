/*
 * Runs gateway discovery over two channels at once, either a UDP client or a broadcast searcher
 * plus mDNS, and merges the gateways they report into one map keyed by uid. The first time a uid
 * is seen it is passed to onGatewayDiscovered. Each channel ends by calling its finish callback,
 * which sets its flag. Whichever channel finishes second sees both flags set and triggers
 * finishSearch. That hands a snapshot of the map to the abstract onGatewaysFound and then stops
 * and clears everything. The flags, the result map and the seen-uid set are guarded by this
 * object's monitor.
 */
package com.zenlavex.searchgateway;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MdnsSearcher;
import com.zenlavex.searchgateway.search.UdpGatewayClient;
import com.zenlavex.searchgateway.util.LogUtils;
import com.zenlavex.searchgateway.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GatewaySearcher implements SearchCallback, MdnsSearcher.MdnsCallback {
    private static final String TAG = "d";
    private com.zenlavex.searchgateway.search.GatewaySearcher broadcastSearcher;
    /**
     * Both flags start true, so isSearchFinished reports true before any search has been started.
     */
    private volatile boolean udpFinished = true;
    private volatile boolean mdnsFinished = true;
    /**
     * Merged results per uid. It is filled both by per-gateway callbacks and by the channels'
     * final lists, and is read once in finishSearch.
     */
    private ConcurrentHashMap<String, GatewayInfo> gatewayMap = new ConcurrentHashMap<>();
    /**
     * Uids already reported through onGatewayDiscovered. It is only touched while holding this
     * monitor, since it is not a concurrent set.
     */
    private HashSet<String> seenUids = new HashSet<>();
    private Context context;
    private MdnsSearcher mdnsSearcher;
    private boolean useUdpMode = false;
    private UdpGatewayClient udpSearcher;

    public GatewaySearcher(Context context) {
        this(context, false);
    }

    /**
     * Exactly one of udpSearcher or broadcastSearcher is created. The UDP client gets this object
     * as its listener here, while the broadcast searcher receives it as the callback on each
     * startSearch.
     */
    public GatewaySearcher(Context context, boolean useUdpMode) {
        this.context = context;
        mdnsSearcher = new MdnsSearcher();
        this.useUdpMode = useUdpMode;
        if (useUdpMode) {
            udpSearcher = new UdpGatewayClient(context);
            udpSearcher.setListener(this);
        } else {
            broadcastSearcher = new com.zenlavex.searchgateway.search.GatewaySearcher(context);
        }
    }

    /**
     * 开始搜索网关。
     */
    public void startSearch() {
        LogUtils.debug(TAG, "search()-Start to search gateways.");
        // Flags are cleared on the caller's thread before the worker starts, so isSearchFinished
        // turns false immediately.
        setUdpFinished(false);
        setMdnsFinished(false);
        new Thread() {
            @Override
            public void run() {
                // Drops results left over from an earlier run before any new callbacks can arrive.
                resetState();
                try {
                    if (useUdpMode) {
                        udpSearcher.sendSearch();
                    } else {
                        // Stops a broadcast still running from an earlier call before starting it
                        // again.
                        if (broadcastSearcher != null) {
                            broadcastSearcher.stopSearch();
                        }
                        broadcastSearcher.startSearch(GatewaySearcher.this);
                    }
                    // Waits 50 ms after the UDP or broadcast channel starts, then starts mDNS, so
                    // the two channels start in a fixed order.
                    sleep(50);
                    mdnsSearcher.startSearch(context, GatewaySearcher.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 停止搜索网关，释放相关资源。
     */
    public void stopSearch3() {
        // Stops every channel and discards results. The finish flags are left as they are.
        // finishSearch calls this right after delivering results, so the map is emptied once
        // results are reported.
        LogUtils.debug(TAG, "stopSearch()-Stop search gateways.");
        mdnsSearcher.stopSearch();
        if (broadcastSearcher != null) {
            broadcastSearcher.stopSearch();
        }
        if (udpSearcher != null) {
            udpSearcher.stop();
        }
        gatewayMap.clear();
        synchronized (this) {
            seenUids.clear();
        }
    }

    /**
     * Only stops mDNS and clears results. The UDP or broadcast channel is restarted by the caller
     * instead.
     */
    private void resetState() {
        mdnsSearcher.stopSearch();
        gatewayMap.clear();
        synchronized (this) {
            seenUids.clear();
        }
    }

    /**
     * 设置Mdns是否搜索完成标志。
     *
     * @param mdnsFinished true: 已结束 | false：未结束搜索
     */
    private synchronized void setMdnsFinished(boolean mdnsFinished) {
        this.mdnsFinished = mdnsFinished;
    }

    /**
     * Udp是否搜索完成
     *
     * @return true：已结束搜索
     */
    public synchronized boolean isUdpFinished() {
        return udpFinished;
    }

    /**
     * 设置是否完成UDP搜索标志
     *
     * @param udpFinished
     */
    public synchronized void setUdpFinished(boolean udpFinished) {
        this.udpFinished = udpFinished;
    }

    /**
     * Mdns是否搜索完成
     *
     * @return true：已结束搜索
     */
    public synchronized boolean isMdnsFinished() {
        return mdnsFinished;
    }

    /**
     * 进行Udp和Mdns搜索是否结束
     *
     * @return true：搜索结束 | false：搜索未结束
     */
    public boolean isSearchFinished() {
        return isMdnsFinished() && isUdpFinished();
    }

    @Override
    public final void onMdnsFound(GatewayInfo gatewayInfo) {
        LogUtils.debug(TAG, "onMDNSFound()-gatewayInfo:" + gatewayInfo);
        handleGateway(gatewayInfo);
    }

    @Override
    public final void onMdnsFinish(List<GatewayInfo> gatewayInfos) {
        // Setting the flag and reading the other one happen under the same lock, so only the
        // callback that runs second sees both flags true.
        boolean udpDone;
        synchronized (this) {
            setMdnsFinished(true);
            LogUtils.info(TAG, "onMDNSFinish()-gatewayInfos:" + gatewayInfos);
            storeGateways(gatewayInfos);
            udpDone = isUdpFinished();
        }
        if (udpDone) {
            // Called outside the lock, so onGatewaysFound runs without holding this monitor.
            finishSearch(0);
        }
    }

    @Override
    public final void onGatewayFound(GatewayInfo gatewayInfo) {
        LogUtils.debug(TAG, "onUdpSearch()-gatewayInfo:" + gatewayInfo);
        handleGateway(gatewayInfo);
    }

    @Override
    public final void onSearchFinished(List<GatewayInfo> gatewayInfos) {
        boolean mdnsDone;
        synchronized (this) {
            setUdpFinished(true);
            LogUtils.info(TAG, "onUdpSearchGatewayResult()-gatewayInfos:" + gatewayInfos);
            storeGateways(gatewayInfos);
            mdnsDone = isMdnsFinished();
        }
        if (mdnsDone) {
            finishSearch(0);
        } else {
            LogUtils.warn(TAG, "onUdpSearchGatewayResult()-Waitting for mdns finish.");
        }
    }

    /**
     * Null gateways and empty uids are ignored. A duplicate uid is neither cached again nor
     * reported. onGatewayDiscovered runs on the channel's callback thread while this monitor is
     * held.
     */
    private void handleGateway(GatewayInfo gatewayInfo) {
        synchronized (this) {
            if (gatewayInfo != null && !StringUtils.isEmpty(gatewayInfo.uid)) {
                String uid = gatewayInfo.uid;
                if (!seenUids.contains(uid)) {
                    seenUids.add(uid);
                    cacheGateway(gatewayInfo);
                    notifyGatewayFound(gatewayInfo);
                }
            }
        }
    }

    private void storeGateways(List<GatewayInfo> gatewayInfos) {
        if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                cacheGateway(gatewayInfo);
            }
        }
    }

    /**
     * An entry with a model always replaces the stored one, and one without a model only fills an
     * empty slot. Example: mDNS reports uid A without a model and UDP later reports A with one, so
     * the UDP entry wins. In the reverse order the modelled entry is kept.
     */
    private void cacheGateway(GatewayInfo gatewayInfo) {
        if (gatewayInfo != null && !StringUtils.isEmpty(gatewayInfo.uid)) {
            String uid = gatewayInfo.uid;
            if (StringUtils.isEmpty(gatewayInfo.model)) {
                if (!gatewayMap.containsKey(uid)) {
                    gatewayMap.put(uid, gatewayInfo);
                }
            } else {
                gatewayMap.put(uid, gatewayInfo);
            }
        }
    }

    private void finishSearch(int result) {
        // The map is copied before stopSearch3 clears it.
        onGatewaysFound(new ArrayList<>(gatewayMap.values()));
        stopSearch3();
    }

    private void notifyGatewayFound(GatewayInfo gatewayInfo) {
        onGatewayDiscovered(gatewayInfo);
    }

    /**
     * Per-gateway hook that does nothing by default. Override it to react to each new uid.
     */
    protected void onGatewayDiscovered(GatewayInfo gatewayInfo) {
    }

    public abstract void onGatewaysFound(List<GatewayInfo> gatewayInfos);
}
