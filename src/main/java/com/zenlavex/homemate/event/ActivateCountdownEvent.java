package com.zenlavex.homemate.event;

public class ActivateCountdownEvent extends BaseEvent {
    public ActivateCountdownEvent() { super(0, 0L, 0); }
}
