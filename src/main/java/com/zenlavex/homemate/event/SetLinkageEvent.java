package com.zenlavex.homemate.event;

public class SetLinkageEvent extends BaseEvent {
    public SetLinkageEvent() { super(0, 0L, 0); }
}
