/*
 * Finds the families that own the gateways on the local network. loadFamilies checks Wi-Fi and
 * starts a LAN gateway search. When gateways are found, their UIDs are sent to a
 * FamilyListFetcher, whose success and failure overrides pass the outcome to the FamilyCallback.
 * Both helpers are created lazily and reused across calls; stop halts the search and stops the
 * fetcher from processing results.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.GatewaySearcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据局域网网关查询家庭列表.
 */
public class FamilySearchController {
    private Context context;
    private FamilyCallback callback;

    private GatewaySearcher gatewaySearcher;
    private FamilyListFetcher familyListFetcher;

    public FamilySearchController(Context context) {
        this.context = context;
    }

    /**
     * 加载局域网网关所属的家庭列表.
     */
    public void loadFamilies() {
        // The fetcher is built first because the searcher's callback uses it.
        ensureFamilyFetcher();
        boolean wifiConnected = NetworkUtil.isWifiConnected(context);
        if (wifiConnected) {
            ensureGatewaySearcher();
            gatewaySearcher.startSearch();
        } else if (callback != null) {
            // Without Wi-Fi the failure code is 10316 when some other network is connected and
            // 10319 when none is.
            int err = NetworkUtil.isNetworkConnected(context) ? 10316 : 10319;
            callback.onFailure(err);
        }
    }

    /**
     * 停止查询.
     */
    public void stop() {
        if (gatewaySearcher != null) {
            gatewaySearcher.stopSearch3();
        }
        if (familyListFetcher != null) {
            familyListFetcher.stopProcessResult();
        }
    }

    /**
     * 构造网关搜索工具类.
     */
    private void ensureGatewaySearcher() {
        if (gatewaySearcher != null) {
            return;
        }
        gatewaySearcher = new GatewaySearcher(context) {
            @Override
            public void onGatewaysFound(List<GatewayInfo> gateways) {
                // A null or empty gateway list still starts a query, with an empty UID list.
                final List<String> uidList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(gateways)) {
                    for (GatewayInfo gi : gateways) {
                        uidList.add(gi.uid);
                    }
                }
                familyListFetcher.queryFamiliesByGateways(uidList);
            }
        };
    }

    /**
     * 构造家庭列表查询工具类.
     */
    private void ensureFamilyFetcher() {
        if (familyListFetcher != null) {
            return;
        }
        familyListFetcher = new FamilyListFetcher() {
            @Override
            protected void onFamilyListLoaded(List<Family> families) {
                if (callback != null) {
                    callback.onSuccess(families);
                }
            }

            @Override
            protected void onMainThreadFailResult(BaseEvent baseEvent) {
                // The base handler is not called, so only this log and the callback run on
                // failure.
                Logger2.requestLogger().w("Fail:" + baseEvent);
                if (callback != null) {
                    callback.onFailure(baseEvent.getResult());
                }
            }
        };
    }

    /**
     * The callback is read when results arrive, so it may be set or replaced at any time.
     */
    public void setCallback(FamilyCallback callback) {
        this.callback = callback;
    }
}
