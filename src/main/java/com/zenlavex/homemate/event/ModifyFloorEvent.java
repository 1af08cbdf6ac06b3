package com.zenlavex.homemate.event;

public class ModifyFloorEvent extends BaseEvent {
    public ModifyFloorEvent() { super(0, 0L, 0); }
}
