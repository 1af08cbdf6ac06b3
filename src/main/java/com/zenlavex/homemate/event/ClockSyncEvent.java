package com.zenlavex.homemate.event;

public class ClockSyncEvent extends BaseEvent {
    public ClockSyncEvent() { super(0, 0L, 0); }
}
