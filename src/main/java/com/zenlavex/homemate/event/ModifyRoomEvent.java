package com.zenlavex.homemate.event;

public class ModifyRoomEvent extends BaseEvent {
    public ModifyRoomEvent() { super(0, 0L, 0); }
}
