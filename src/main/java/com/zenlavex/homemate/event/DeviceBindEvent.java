package com.zenlavex.homemate.event;

public class DeviceBindEvent extends BaseEvent {
    public DeviceBindEvent() { super(0, 0L, 0); }
}
