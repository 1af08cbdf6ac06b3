package com.zenlavex.homemate.event;

public class LocationResultEvent extends BaseEvent {
    public LocationResultEvent() { super(0, 0L, 0); }
}
