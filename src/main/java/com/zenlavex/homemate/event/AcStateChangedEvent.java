package com.zenlavex.homemate.event;

public class AcStateChangedEvent extends BaseEvent {
    public AcStateChangedEvent() { super(0, 0L, 0); }
}
