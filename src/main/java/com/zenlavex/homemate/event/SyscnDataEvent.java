package com.zenlavex.homemate.event;

public class SyscnDataEvent extends BaseEvent {
    public SyscnDataEvent() { super(0, 0L, 0); }
}
