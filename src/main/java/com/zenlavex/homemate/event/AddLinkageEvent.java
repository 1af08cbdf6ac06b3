package com.zenlavex.homemate.event;

public class AddLinkageEvent extends BaseEvent {
    public AddLinkageEvent() { super(0, 0L, 0); }
}
