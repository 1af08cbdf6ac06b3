package com.zenlavex.homemate.event;

public class ModifySceneEvent extends BaseEvent {
    public ModifySceneEvent() { super(0, 0L, 0); }
}
