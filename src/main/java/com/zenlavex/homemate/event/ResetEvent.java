package com.zenlavex.homemate.event;

public class ResetEvent extends BaseEvent {
    public ResetEvent() { super(0, 0L, 0); }
}
