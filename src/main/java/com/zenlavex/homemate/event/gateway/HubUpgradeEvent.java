package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of hub upgrade (cmd 138), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class HubUpgradeEvent extends BaseEvent {
    private int upgradeStatus;
    private List<HubUpgradeState> hubUpgradeStates;

    public HubUpgradeEvent(String uid, long serial, int result, int upgradeStatus) {
        super(0, serial, uid, result);
        this.upgradeStatus = upgradeStatus;
    }

    public HubUpgradeEvent(String uid, int cmd, int upgradeStatus) {
        super(cmd, 0L, uid, 0);
        this.upgradeStatus = upgradeStatus;
    }

    public List<HubUpgradeState> getHubUpgradeStates() {
        return hubUpgradeStates;
    }

    public void setHubUpgradeStates(List<HubUpgradeState> hubUpgradeStates) {
        this.hubUpgradeStates = hubUpgradeStates;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    @Override
    public String toString() {
        return "HubUpgradeEvent{" +
                "upgradeStatus=" + upgradeStatus +
                ", hubUpgradeStates=" + hubUpgradeStates +
                "} " + super.toString();
    }
}
