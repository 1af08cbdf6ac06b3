package com.zenlavex.homemate.event;

public class ModifyPasswordEvent extends BaseEvent {
    public ModifyPasswordEvent() { super(0, 0L, 0); }
}
