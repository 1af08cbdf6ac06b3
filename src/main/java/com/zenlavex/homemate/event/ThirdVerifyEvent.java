package com.zenlavex.homemate.event;

public class ThirdVerifyEvent extends BaseEvent {
    public ThirdVerifyEvent() { super(0, 0L, 0); }
}
