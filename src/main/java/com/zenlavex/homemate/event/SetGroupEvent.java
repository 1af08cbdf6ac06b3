package com.zenlavex.homemate.event;

public class SetGroupEvent extends BaseEvent {
    public SetGroupEvent() { super(0, 0L, 0); }
}
