package com.zenlavex.homemate.event;

public class ControllerSortEvent extends BaseEvent {
    public ControllerSortEvent() { super(0, 0L, 0); }
}
