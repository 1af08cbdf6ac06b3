package com.zenlavex.homemate.event;

public class AddGroupEvent extends BaseEvent {
    public AddGroupEvent() { super(0, 0L, 0); }
}
