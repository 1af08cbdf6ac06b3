package com.zenlavex.homemate.event;

public class AddIrKeyEvent extends BaseEvent {
    public AddIrKeyEvent() { super(0, 0L, 0); }
}
