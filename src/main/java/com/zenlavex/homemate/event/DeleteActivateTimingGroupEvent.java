package com.zenlavex.homemate.event;

public class DeleteActivateTimingGroupEvent extends BaseEvent {
    public DeleteActivateTimingGroupEvent() { super(0, 0L, 0); }
}
