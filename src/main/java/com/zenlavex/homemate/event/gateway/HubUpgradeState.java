package com.zenlavex.homemate.event.gateway;

import java.io.Serializable;

/**
 * Upgrade state of one hub, as the reply's upgradeStatuses list holds it.
 */
public class HubUpgradeState implements Serializable {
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
