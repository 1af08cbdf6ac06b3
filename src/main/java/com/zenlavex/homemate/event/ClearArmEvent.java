package com.zenlavex.homemate.event;

public class ClearArmEvent extends BaseEvent {
    public ClearArmEvent() { super(0, 0L, 0); }
}
