/*
 * Searches the local network for hubs through a GatewaySearcher and forwards each batch it finds
 * to an OnHubsFoundListener. The searcher is created on the first start call and reused by later
 * ones. The listener is read each time results arrive, so it may be set or replaced after start,
 * and results are dropped while it is null.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

public class HubBindChecker {

    public interface OnHubsFoundListener {
        void onHubsFound(List<GatewayInfo> gatewayInfos);
    }

    private Context context;
    private GatewaySearcher searcher;
    private OnHubsFoundListener listener;

    public HubBindChecker(Context context){
        this.context = context;
    }

    /**
     * Start search hubs from lan.
     */
    public void start() {
        Logger2.getCommLogger().logDebugHeader();
        // initSearcher returns early once a searcher exists, so repeated start calls restart the
        // same instance and keep its callback.
        initSearcher();
        searcher.startSearch();
    }

    /**
     * Stop search.
     */
    public void stop() {
        Logger2.getCommLogger().logWarn("Cancel check hub bind.");
        // stop does nothing when start was never called, because the searcher is only created
        // there.
        if (searcher != null) {
            searcher.stopSearch3();
        }
    }

    private void initSearcher() {
        if (searcher != null) {
            return;
        }
        searcher = new GatewaySearcher(context) {
            @Override
            public void onGatewaysFound(List<GatewayInfo> gatewayInfos) {
                if (listener != null) {
                    listener.onHubsFound(gatewayInfos);
                }
            }
        };
    }

    public void setListener(OnHubsFoundListener listener) {
        this.listener = listener;
    }
}
