package com.zenlavex.homemate.event;

public class ThirdPlatBaseEvent extends BaseEvent {
    public ThirdPlatBaseEvent() { super(0, 0L, 0); }
}
