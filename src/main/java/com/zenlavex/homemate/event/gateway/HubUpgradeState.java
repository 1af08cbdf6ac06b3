package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

public class HubUpgradeState extends BaseEvent {
    public HubUpgradeState() { super(0, 0L, 0); }
}
