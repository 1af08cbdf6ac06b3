package com.zenlavex.homemate.event;

public class DeleteTimerEvent extends BaseEvent {
    public DeleteTimerEvent() { super(0, 0L, 0); }
}
