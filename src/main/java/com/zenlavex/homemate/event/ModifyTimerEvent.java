package com.zenlavex.homemate.event;

public class ModifyTimerEvent extends BaseEvent {
    public ModifyTimerEvent() { super(0, 0L, 0); }
}
