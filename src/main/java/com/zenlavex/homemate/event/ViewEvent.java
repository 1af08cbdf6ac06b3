package com.zenlavex.homemate.event;

public class ViewEvent extends BaseEvent {
    public ViewEvent() { super(0, 0L, 0); }
}
