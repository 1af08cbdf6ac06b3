package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyAuthroityDeviceEvent extends BaseEvent {
    public ModifyAuthroityDeviceEvent() { super(0, 0L, 0); }
}
