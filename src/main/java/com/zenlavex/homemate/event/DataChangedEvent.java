package com.zenlavex.homemate.event;

public class DataChangedEvent extends BaseEvent {
    public DataChangedEvent() { super(0, 0L, 0); }
}
