package com.zenlavex.homemate.event;

public class DeleteDeviceEvent extends BaseEvent {
    public DeleteDeviceEvent() { super(0, 0L, 0); }
}
