package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

public class HubUpgradeEvent extends BaseEvent {
    public HubUpgradeEvent() { super(0, 0L, 0); }
}
