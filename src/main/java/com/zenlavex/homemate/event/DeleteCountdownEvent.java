package com.zenlavex.homemate.event;

public class DeleteCountdownEvent extends BaseEvent {
    public DeleteCountdownEvent() { super(0, 0L, 0); }
}
