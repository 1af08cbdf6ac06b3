package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyAuthroityRoomEvent extends BaseEvent {
    public ModifyAuthroityRoomEvent() { super(0, 0L, 0); }
}
