package com.zenlavex.homemate.event;

public class OffDelayTimeEvent extends BaseEvent {
    public OffDelayTimeEvent() { super(0, 0L, 0); }
}
