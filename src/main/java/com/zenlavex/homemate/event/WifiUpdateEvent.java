package com.zenlavex.homemate.event;

public class WifiUpdateEvent extends BaseEvent {
    public WifiUpdateEvent() { super(0, 0L, 0); }
}
