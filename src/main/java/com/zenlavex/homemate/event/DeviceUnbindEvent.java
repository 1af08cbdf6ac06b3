package com.zenlavex.homemate.event;

public class DeviceUnbindEvent extends BaseEvent {
    public DeviceUnbindEvent() { super(0, 0L, 0); }
}
