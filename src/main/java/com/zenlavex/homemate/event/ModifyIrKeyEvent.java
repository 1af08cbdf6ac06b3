package com.zenlavex.homemate.event;

public class ModifyIrKeyEvent extends BaseEvent {
    public ModifyIrKeyEvent() { super(0, 0L, 0); }
}
