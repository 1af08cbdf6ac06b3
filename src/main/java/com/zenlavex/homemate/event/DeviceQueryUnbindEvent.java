package com.zenlavex.homemate.event;

public class DeviceQueryUnbindEvent extends BaseEvent {
    public DeviceQueryUnbindEvent() { super(0, 0L, 0); }
}
