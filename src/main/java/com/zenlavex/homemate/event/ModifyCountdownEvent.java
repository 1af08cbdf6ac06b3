package com.zenlavex.homemate.event;

public class ModifyCountdownEvent extends BaseEvent {
    public ModifyCountdownEvent() { super(0, 0L, 0); }
}
