package com.zenlavex.homemate.event;

public class AddTimerEvent extends BaseEvent {
    public AddTimerEvent() { super(0, 0L, 0); }
}
