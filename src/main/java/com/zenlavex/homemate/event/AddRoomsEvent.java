package com.zenlavex.homemate.event;

public class AddRoomsEvent extends BaseEvent {
    public AddRoomsEvent() { super(0, 0L, 0); }
}
