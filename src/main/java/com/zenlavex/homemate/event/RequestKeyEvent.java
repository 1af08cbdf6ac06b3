package com.zenlavex.homemate.event;

public class RequestKeyEvent extends BaseEvent {
    public RequestKeyEvent() { super(0, 0L, 0); }
}
