package com.zenlavex.homemate.event;

public class AddSceneBindEvent extends BaseEvent {
    public AddSceneBindEvent() { super(0, 0L, 0); }
}
