package com.zenlavex.homemate.event;

public class ModifySceneBindEvent extends BaseEvent {
    public ModifySceneBindEvent() { super(0, 0L, 0); }
}
