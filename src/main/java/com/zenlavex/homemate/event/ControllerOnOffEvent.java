package com.zenlavex.homemate.event;

public class ControllerOnOffEvent extends BaseEvent {
    public ControllerOnOffEvent() { super(0, 0L, 0); }
}
