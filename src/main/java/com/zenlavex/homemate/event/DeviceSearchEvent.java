package com.zenlavex.homemate.event;

public class DeviceSearchEvent extends BaseEvent {
    public DeviceSearchEvent() { super(0, 0L, 0); }
}
