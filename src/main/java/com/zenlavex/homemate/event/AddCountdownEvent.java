package com.zenlavex.homemate.event;

public class AddCountdownEvent extends BaseEvent {
    public AddCountdownEvent() { super(0, 0L, 0); }
}
