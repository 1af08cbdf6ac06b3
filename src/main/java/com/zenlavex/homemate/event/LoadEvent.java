package com.zenlavex.homemate.event;

public class LoadEvent extends BaseEvent {
    public LoadEvent() { super(0, 0L, 0); }
}
