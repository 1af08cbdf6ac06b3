package com.zenlavex.homemate.event;

public class AddRoomEvent extends BaseEvent {
    public AddRoomEvent() { super(0, 0L, 0); }
}
