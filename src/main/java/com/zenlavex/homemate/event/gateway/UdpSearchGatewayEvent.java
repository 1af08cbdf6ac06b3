package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

public class UdpSearchGatewayEvent extends BaseEvent {
    public UdpSearchGatewayEvent() { super(0, 0L, 0); }
}
