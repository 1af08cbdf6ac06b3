package com.zenlavex.homemate.event;

public class ModifyHomeNameEvent extends BaseEvent {
    public ModifyHomeNameEvent() { super(0, 0L, 0); }
}
