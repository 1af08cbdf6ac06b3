package com.zenlavex.homemate.event;

public class DeviceSettingEvent extends BaseEvent {
    public DeviceSettingEvent() { super(0, 0L, 0); }
}
