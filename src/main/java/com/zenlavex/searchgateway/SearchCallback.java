/*
 * Callback for one search channel: it reports single found gateways and a final call carrying the
 * gathered list.
 */
package com.zenlavex.searchgateway;

import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

public interface SearchCallback {

    void onGatewayFound(GatewayInfo gatewayInfo);

    void onSearchFinished(List<GatewayInfo> gatewayInfos);

}
