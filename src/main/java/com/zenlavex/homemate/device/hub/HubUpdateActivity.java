/*
 * Collects in onCreate the uids of the hubs whose status is 0 in the intent's event. It takes them
 * from the event's list of states or, when there is no list, from its single uid and status. Every
 * later HubUpgradeEvent removes the hubs that now report another status, and the screen closes
 * once none is left.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.smarthome.gynoid.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Shown while hubs of the family upgrade their firmware (the "hubUpgradeEvent" extra lists them);
 * closes when every listed hub reports an upgrade status other than 0 (upgrading).
 */
public class HubUpdateActivity extends BaseActivity {
    /**
     * A set, so a hub listed twice counts once, and removing a uid that is not in it does nothing.
     */
    private final Set<String> upgradingUids = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HubUpgradeEvent hubUpgradeEvent = (HubUpgradeEvent) getIntent().getSerializableExtra("hubUpgradeEvent");
        if (hubUpgradeEvent != null) {
            if (hubUpgradeEvent.getHubUpgradeStates() != null) {
                for (HubUpgradeState state : hubUpgradeEvent.getHubUpgradeStates()) {
                    if (state.upgradeStatus == 0) {
                        upgradingUids.add(state.uid);
                    }
                }
            } else if (hubUpgradeEvent.getUpgradeStatus() == 0) {
                upgradingUids.add(hubUpgradeEvent.getUid());
            }
        }
        Logger2.getCommLogger().logDebug("upgrading hubs:" + upgradingUids);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(this));
        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.HOST_UPGRADING);
        layout.addView(tipView);
        setContentView(layout);
        // Registered after the set is filled, so every event meets the starting list.
        registerEvent(this);
    }

    public void onEventMainThread(HubUpgradeEvent event) {
        Logger2.getCommLogger().logDebug("hub upgrade event:" + event);
        if (event.getHubUpgradeStates() != null) {
            for (HubUpgradeState state : event.getHubUpgradeStates()) {
                if (state.upgradeStatus != 0) {
                    upgradingUids.remove(state.uid);
                }
            }
        } else if (event.getUpgradeStatus() != 0) {
            upgradingUids.remove(event.getUid());
        }
        // Checked only when an event arrives, so a set that starts empty closes the screen at the
        // next event.
        if (upgradingUids.isEmpty()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity goes, so no event reaches a finished screen.
        unregisterEvent(this);
        super.onDestroy();
    }
}
