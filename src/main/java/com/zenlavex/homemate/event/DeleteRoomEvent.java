package com.zenlavex.homemate.event;

public class DeleteRoomEvent extends BaseEvent {
    public DeleteRoomEvent() { super(0, 0L, 0); }
}
