package com.zenlavex.homemate.event;

public class ModifyDeviceEvent extends BaseEvent {
    public ModifyDeviceEvent() { super(0, 0L, 0); }
}
