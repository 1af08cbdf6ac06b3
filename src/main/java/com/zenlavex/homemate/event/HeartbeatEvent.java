package com.zenlavex.homemate.event;

public class HeartbeatEvent extends BaseEvent {
    public HeartbeatEvent() { super(0, 0L, 0); }
}
