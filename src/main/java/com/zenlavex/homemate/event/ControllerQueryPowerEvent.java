package com.zenlavex.homemate.event;

public class ControllerQueryPowerEvent extends BaseEvent {
    public ControllerQueryPowerEvent() { super(0, 0L, 0); }
}
