package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

/**
 * Notify that a hub needs to upgrade.
 */
public class HubUpgradeNotifier {

    /**
     * Notify the hub upgrade.
     *
     * @param uid            GatewayUid
     * @param upgradeVersion Upgrade status of the hub.
     */
    public static void notifyHubUpgrade(String uid, int upgradeVersion) {
        Logger2.getCommLogger().logDebug((Object) ("Notice " + uid + " need to upgrade,upgradeStatus:" + upgradeVersion));
        // Not tied to any request, so serial is -1 and result is 0. It is sent wrapped in a
        // MainEvent with code 4.
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, -1L, 0, upgradeVersion);
        MainEvent mainEvent = new MainEvent(4);
        mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(mainEvent);
    }
}
