package com.zenlavex.homemate.event;

public class DeleteFloorEvent extends BaseEvent {
    public DeleteFloorEvent() { super(0, 0L, 0); }
}
