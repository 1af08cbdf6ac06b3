package com.zenlavex.homemate.event;

public class ControllerProtectEvent extends BaseEvent {
    public ControllerProtectEvent() { super(0, 0L, 0); }
}
