package com.zenlavex.homemate.event;

public class ActivateLinkageEvent extends BaseEvent {
    public ActivateLinkageEvent() { super(0, 0L, 0); }
}
