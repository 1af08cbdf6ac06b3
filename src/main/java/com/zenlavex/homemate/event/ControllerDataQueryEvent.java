package com.zenlavex.homemate.event;

public class ControllerDataQueryEvent extends BaseEvent {
    public ControllerDataQueryEvent() { super(0, 0L, 0); }
}
