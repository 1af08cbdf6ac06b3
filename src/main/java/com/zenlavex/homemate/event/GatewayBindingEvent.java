package com.zenlavex.homemate.event;

public class GatewayBindingEvent extends BaseEvent {
    public GatewayBindingEvent() { super(0, 0L, 0); }
}
