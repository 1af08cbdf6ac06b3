package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DistributionBoxData;

/**
 * Result of distribution box data query (cmd 169), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DistributionBoxDataQueryEvent extends BaseEvent {
    private DistributionBoxData distributionBoxData;

    public DistributionBoxDataQueryEvent(int cmd, long serial, String uid, int result, DistributionBoxData distributionBoxData) {
        super(cmd, serial, uid, result);
        this.distributionBoxData = distributionBoxData;
    }

    public DistributionBoxData getDistributionBoxData() {
        return distributionBoxData;
    }

    @Override
    public String toString() {
        return "DistributionBoxDataQueryEvent{" +
                "distributionBoxData=" + distributionBoxData +
                "} " + super.toString();
    }
}
