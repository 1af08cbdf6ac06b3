package com.zenlavex.homemate.event;

public class AddFloorAndRoomEvent extends BaseEvent {
    public AddFloorAndRoomEvent() { super(0, 0L, 0); }
}
