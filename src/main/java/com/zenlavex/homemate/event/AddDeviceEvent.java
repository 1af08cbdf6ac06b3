package com.zenlavex.homemate.event;

public class AddDeviceEvent extends BaseEvent {
    public AddDeviceEvent() { super(0, 0L, 0); }
}
