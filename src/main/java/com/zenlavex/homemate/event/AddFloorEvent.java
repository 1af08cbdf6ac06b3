package com.zenlavex.homemate.event;

public class AddFloorEvent extends BaseEvent {
    public AddFloorEvent() { super(0, 0L, 0); }
}
