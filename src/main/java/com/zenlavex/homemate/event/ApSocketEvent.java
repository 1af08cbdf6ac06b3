package com.zenlavex.homemate.event;

public class ApSocketEvent extends BaseEvent {
    public ApSocketEvent() { super(0, 0L, 0); }
}
