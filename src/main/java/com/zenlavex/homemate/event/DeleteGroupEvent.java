package com.zenlavex.homemate.event;

public class DeleteGroupEvent extends BaseEvent {
    public DeleteGroupEvent() { super(0, 0L, 0); }
}
