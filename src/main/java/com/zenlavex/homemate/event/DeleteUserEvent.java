package com.zenlavex.homemate.event;

public class DeleteUserEvent extends BaseEvent {
    public DeleteUserEvent() { super(0, 0L, 0); }
}
