package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DistributionBoxCacheData;

import java.util.List;

/**
 * Result of distribution box cache data, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DistributionBoxCacheDataEvent extends BaseEvent {
    private List<DistributionBoxCacheData> distributionBoxCacheData;

    public DistributionBoxCacheDataEvent(BaseEvent baseEvent, List<DistributionBoxCacheData> distributionBoxCacheData) {
        super(baseEvent);
        this.distributionBoxCacheData = distributionBoxCacheData;
    }

    public List<DistributionBoxCacheData> getDistributionBoxCacheData() {
        return distributionBoxCacheData;
    }

    @Override
    public String toString() {
        return "DistributionBoxCacheDataEvent{" +
                "distributionBoxCacheData=" + distributionBoxCacheData +
                "} " + super.toString();
    }
}
