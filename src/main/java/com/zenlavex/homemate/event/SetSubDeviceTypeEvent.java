package com.zenlavex.homemate.event;

public class SetSubDeviceTypeEvent extends BaseEvent {
    public SetSubDeviceTypeEvent() { super(0, 0L, 0); }
}
