package com.zenlavex.homemate.event.gateway;

/**
 * Upgrade state of one hub, as the reply's upgradeStatuses list holds it.
 */
public class HubUpgradeState {
    public String uid;
    public int upgradeStatus;

    public HubUpgradeState() {
    }

    @Override
    public String toString() {
        return "HubUpgradeState{" +
                "uid=" + uid +
                ", upgradeStatus=" + upgradeStatus +
                '}';
    }
}
