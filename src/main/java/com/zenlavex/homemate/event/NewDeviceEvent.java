package com.zenlavex.homemate.event;

public class NewDeviceEvent extends BaseEvent {
    public NewDeviceEvent() { super(0, 0L, 0); }
}
