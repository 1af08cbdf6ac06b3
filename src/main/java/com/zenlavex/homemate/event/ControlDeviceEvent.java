package com.zenlavex.homemate.event;

public class ControlDeviceEvent extends BaseEvent {
    public ControlDeviceEvent() { super(0, 0L, 0); }
}
