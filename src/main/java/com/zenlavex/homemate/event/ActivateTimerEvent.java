package com.zenlavex.homemate.event;

public class ActivateTimerEvent extends BaseEvent {
    public ActivateTimerEvent() { super(0, 0L, 0); }
}
